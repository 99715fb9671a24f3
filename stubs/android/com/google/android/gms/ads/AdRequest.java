// Stand-in for Google Mobile Ads' AdRequest, which is not served here: it carries nothing and
// nothing loads.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public Builder addKeyword(String keyword) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
