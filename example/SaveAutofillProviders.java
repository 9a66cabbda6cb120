/*
 * Builds two providers, each a display name plus the name of an implementing class, and passes
 * both to one save call; their list order sets the index each provider is stored under.
 */
import com.ericsson.converter.autofill.AutofillProvider;
import com.ericsson.converter.autofill.AutofillProviderService;

import java.util.Arrays;

/**
 * Example: saves two autofill providers through the database named in db.properties.
 */
public class SaveAutofillProviders {

	public static void main(String[] args) throws Exception {
		
		AutofillProvider movies = new AutofillProvider();
		movies.displayName = "Movie database";
		movies.javaClass = "com.example.autofill.MovieDatabaseProvider";
		
		AutofillProvider local = new AutofillProvider();
		local.displayName = "Local catalogue";
		local.javaClass = "com.example.autofill.LocalCatalogueProvider";
		
		new AutofillProviderService().save(Arrays.asList(movies, local));
	}
}
