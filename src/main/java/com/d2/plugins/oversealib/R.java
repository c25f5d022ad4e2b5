package com.d2.plugins.oversealib;

// Resource ids of this package, mapped onto the ids of com.d2.sdk.R
public final class R {

	private R() {
	}

	public static final class string {
		public static int hint = com.d2.sdk.R.string.hint;
		public static int cancel = com.d2.sdk.R.string.cancel;
		public static int confirm = com.d2.sdk.R.string.confirm;
		public static int repay_again = com.d2.sdk.R.string.repay_again;
		public static int repay_info = com.d2.sdk.R.string.repay_info;

		public static int pay_cancel = com.d2.sdk.R.string.pay_cancel;
		public static int pay_failed = com.d2.sdk.R.string.pay_failed;
		public static int pay_success = com.d2.sdk.R.string.pay_success;

		public static int share_cancel = com.d2.sdk.R.string.share_cancel;
		public static int share_failed = com.d2.sdk.R.string.share_failed;
		public static int share_success = com.d2.sdk.R.string.share_success;

		private string() {
		}
	}
}
