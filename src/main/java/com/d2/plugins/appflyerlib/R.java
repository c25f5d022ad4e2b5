package com.d2.plugins.appflyerlib;

// Resource ids of this package, mapped onto the ids of com.d2.sdk.R
public final class R {

	private R() {
	}

	public static final class xml {
		public static int appsflyer_backup_rules = com.d2.sdk.R.xml.appsflyer_backup_rules;

		private xml() {
		}
	}
}
