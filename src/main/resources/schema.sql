create table if not exists cms_setting_group (
	settinggroupid number generated always as identity,
	group_path varchar2(255),
	parent_path varchar2(255)
);
create table if not exists cms_setting (
	setting_name varchar2(255),
	setting_value varchar2(4000),
	cms_setting_group_id number,
	unique (setting_name, cms_setting_group_id)
);
