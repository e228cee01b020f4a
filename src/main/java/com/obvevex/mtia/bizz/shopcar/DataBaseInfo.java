package com.obvevex.mtia.bizz.shopcar;

import android.net.Uri;

/**
 * Tables of the app's content provider (authority com.obvevex.mtia.provider) and their columns.
 */
public class DataBaseInfo {

	/**
	 * This value also builds both CONTENT_URIs and the provider's URI matcher entries, so changing
	 * it moves all of them.
	 */
	public static final String AUTHORITY = "com.obvevex.mtia.provider";

	/**
	 * 搜索历史：id 自增，type 区分搜索页，name 是搜索词。
	 */
	public static final class History {
		public static final String TABLE = "history";
		/**
		 * Same path the provider registers for this table, with no id appended.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
	}

	/**
	 * 本地购物车：一件商品一行，id 是商品 id。
	 */
	public static final class ShopCar {
		public static final String TABLE = "shopcar";
		/**
		 * Same path the provider registers for this table, with no id appended.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
		public static final String ID = "id";
		public static final String NAME = "name";
		public static final String IMG = "img";
		public static final String PRICE = "price";
		public static final String AMOUNT = "amount";
		public static final String STORE = "store";
		public static final String STORE_ID = "store_id";
		public static final String CHECKED = "checked";
	}
}
