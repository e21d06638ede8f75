/*
 * Carries the product page returned by the product query. Each Product has display fields such as
 * cover image size and URL, a name, price text and a link string.
 */
package com.qualavel.cps.bean;

import java.util.List;

public class CpsBean {
    public List<Product> products;

    public static class Product {
        public int id;
        public int ipId;
        public int coverImgWidth;
        public int coverImgHeight;
        public String coverImgUrl;
        public String name;
        public String price;
        public String link;
        public String ipName;
        public String description;
    }
}
