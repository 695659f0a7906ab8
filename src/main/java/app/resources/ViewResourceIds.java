/*
 * Holds int view ids as public static, non-final fields, 15 block ids and 26 row ids, with no
 * logic.
 */
package app.resources;

public abstract class ViewResourceIds
{
    /**
     * Fields are ordered by name as text, so viewIdBlock10 to viewIdBlock15 come before
     * viewIdBlock2; nothing here depends on that order.
     */
    public static int viewIdBlock1 = 2131296298;
    public static int viewIdBlock10 = 2131296977;
    public static int viewIdBlock11 = 2131296978;
    public static int viewIdBlock12 = 2131296982;
    public static int viewIdBlock13 = 2131296983;
    public static int viewIdBlock14 = 2131296986;
    public static int viewIdBlock15 = 2131296987;
    /**
     * viewIdBlock1 to viewIdBlock7 continue the row run, 2131296298 through 2131296304, starting
     * one above viewIdRow26.
     */
    public static int viewIdBlock2 = 2131296299;
    public static int viewIdBlock3 = 2131296300;
    public static int viewIdBlock4 = 2131296301;
    public static int viewIdBlock5 = 2131296302;
    public static int viewIdBlock6 = 2131296303;
    public static int viewIdBlock7 = 2131296304;
    /**
     * viewIdBlock8 onward sit in a separate range starting at 2131296975 and are not all
     * consecutive, e.g. viewIdBlock11 is 2131296978 but viewIdBlock12 is 2131296982.
     */
    public static int viewIdBlock8 = 2131296975;
    public static int viewIdBlock9 = 2131296976;
    /**
     * Row values rise by one per number: viewIdRow1 is 2131296272 and viewIdRow26 is 2131296297,
     * which is 25 more.
     */
    public static int viewIdRow1 = 2131296272;
    public static int viewIdRow10 = 2131296281;
    public static int viewIdRow11 = 2131296282;
    public static int viewIdRow12 = 2131296283;
    public static int viewIdRow13 = 2131296284;
    public static int viewIdRow14 = 2131296285;
    public static int viewIdRow15 = 2131296286;
    public static int viewIdRow16 = 2131296287;
    public static int viewIdRow17 = 2131296288;
    public static int viewIdRow18 = 2131296289;
    public static int viewIdRow19 = 2131296290;
    public static int viewIdRow2 = 2131296273;
    public static int viewIdRow20 = 2131296291;
    public static int viewIdRow21 = 2131296292;
    public static int viewIdRow22 = 2131296293;
    public static int viewIdRow23 = 2131296294;
    public static int viewIdRow24 = 2131296295;
    public static int viewIdRow25 = 2131296296;
    public static int viewIdRow26 = 2131296297;
    public static int viewIdRow3 = 2131296274;
    public static int viewIdRow4 = 2131296275;
    public static int viewIdRow5 = 2131296276;
    public static int viewIdRow6 = 2131296277;
    public static int viewIdRow7 = 2131296278;
    public static int viewIdRow8 = 2131296279;
    public static int viewIdRow9 = 2131296280;
}
