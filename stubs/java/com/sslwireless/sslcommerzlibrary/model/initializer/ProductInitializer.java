/*
 * Stand-in for the SSLCommerz payment SDK's product description
 * (com.sslwireless.sslcommerzlibrary.model.initializer.ProductInitializer): product name,
 * category and a profile saying what kind of goods it is. The only profile callers use is
 * ProductProfile.NonPhysicalGoods. Only held by the stand-in.
 */
package com.sslwireless.sslcommerzlibrary.model.initializer;

public class ProductInitializer {

    final String productName;
    final String productCategory;
    final ProductProfile productProfile;

    public ProductInitializer(String productName, String productCategory, ProductProfile productProfile) {
        this.productName = productName;
        this.productCategory = productCategory;
        this.productProfile = productProfile;
    }

    /** What kind of goods the product is. */
    public abstract static class ProductProfile {

        final String profileName;

        ProductProfile(String profileName) {
            this.profileName = profileName;
        }

        /** Goods with nothing to ship: a profile name and a free-text description. */
        public static class NonPhysicalGoods extends ProductProfile {

            final String productProfile;

            public NonPhysicalGoods(String profileName, String productProfile) {
                super(profileName);
                this.productProfile = productProfile;
            }
        }
    }
}
