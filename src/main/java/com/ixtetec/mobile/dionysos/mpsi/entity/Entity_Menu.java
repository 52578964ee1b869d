/*
 * Menu row held as Strings and filled once by a sixteen-argument positional constructor. Only part
 * of what is stored has getters; MENU_GB, TOP_MENU_ID, SORT_NO and MENU_LEVEL are kept but not
 * exposed. MENU_TYPE and ENABLE_CD are compared as text codes.
 */
package com.ixtetec.mobile.dionysos.mpsi.entity;

/**
 * One menu item. Items with MENU_TYPE "1" start the activity FORM_ID; "0" are folders of the
 * items whose P_MENU_ID is their MENU_ID.
 */
public class Entity_Menu {
	String MENU_GB;
	String MENU_ID;
	String P_MENU_ID;
	String TOP_MENU_ID;
	String SORT_NO;
	String MENU_LEVEL;
	String MENU_NM;
	String FORM_ID;
	String MENU_TYPE;
	String ENABLE_CD;
	String IMAGE_ID;
	String DESCR;

	/**
	 * Every parameter is a String, so the compiler cannot catch a shifted argument. Values are
	 * stored as given, null included, and are not trimmed or validated.
	 */
	public Entity_Menu(String menuGb, String menuId, String pMenuId, String topMenuId, String sortNo, String menuLevel,
			String menuNm, String unused1, String formId, String unused2, String menuType, String useYn,
			String enableCd, String unused3, String imageId, String descr) {
		MENU_GB = menuGb;
		MENU_ID = menuId;
		P_MENU_ID = pMenuId;
		TOP_MENU_ID = topMenuId;
		SORT_NO = sortNo;
		MENU_LEVEL = menuLevel;
		MENU_NM = menuNm;
		FORM_ID = formId;
		MENU_TYPE = menuType;
		ENABLE_CD = enableCd;
		IMAGE_ID = imageId;
		DESCR = descr;
	}

	public String getMENU_ID() { return MENU_ID; }
	public String getP_MENU_ID() { return P_MENU_ID; }
	public String getMENU_NM() { return MENU_NM; }
	public String getFORM_ID() { return FORM_ID; }
	public String getMENU_TYPE() { return MENU_TYPE; }
	public String getENABLE_CD() { return ENABLE_CD; }
	public String getIMAGE_ID() { return IMAGE_ID; }
	public String getDESCR() { return DESCR; }
}
