/*
 * Converts between the numeric codes and Chinese display labels used for school grades, essay
 * types, textbook editions, gender, essay ratings, subjects and textbook volumes, and builds a
 * lesson-number string from a few of these values. Each converter is a string switch that starts
 * from an empty result, so any unmatched input comes back as "" rather than failing. A null
 * argument throws NullPointerException, because Java's switch on a String rejects null. Most label
 * tables have a partner method for the opposite direction, but several of those pairs are not
 * exact inverses.
 */
package cn.telrilix.nyd.common;

/**
 * All members are static except sex, which can only be called through an instance; the class holds
 * no state, so calls can happen in any order.
 */
public class CommonUtil {
    /**
     * Maps the single-digit grade codes "1" to "9" to labels, where "7" to "9" become the
     * junior-middle labels 初一 to 初三; matching is exact, so "01" or " 1" yields "".
     */
    public static String grade(String grade)
    {   String ret="";
        switch (grade) {
            case "1":
                ret="一年级";
                break;
            case "2":
                ret="二年级";
                break;
            case "3":
                ret="三年级";
                break;
            case "4":
                ret="四年级";
                break;
            case "5":
                ret="五年级";
                break;
            case "6":
                ret="六年级";
                break;
            case "7":
                ret="初一";
                break;
            case "8":
                ret="初二";
                break;
            case "9":
                ret="初三";
                break;
        }
        // Stays "" when no case matched, and callers get that empty string rather than an
        // exception.
        return ret;
    }
    /**
     * Reverses grade: for each of its nine labels, grade_str(grade(x)) returns x; any other label,
     * including 小升初, gives "".
     */
    public static String grade_str(String grade)
    {   String ret="";
        switch (grade) {
            case "一年级":
                ret="1";
                break;
            case "二年级":
                ret="2";
                break;
            case "三年级":
                ret="3";
                break;
            case "四年级":
                ret="4";
                break;
            case "五年级":
                ret="5";
                break;
            case "六年级":
                ret="6";
                break;
            case "初一":
                ret="7";
                break;
            case "初二":
                ret="8";
                break;
            case "初三":
                ret="9";
                break;
        }
        return ret;
    }
    /**
     * Produces the two-digit grade codes that string_grade_zw reads back, e.g. 三年级 gives "13", the
     * same value change_grade_zw returns; 一年级, 二年级 and the middle and high school labels are not
     * handled here and give "".
     */
    public static String grade_zuowenstr(String grade)
    {   String ret="";
        switch (grade) {
            case "三年级":
                ret="13";
                break;
            case "四年级":
                ret="14";
                break;
            case "五年级":
                ret="15";
                break;
            case "六年级":
                ret="16";
                break;
            case "小升初":
                ret="17";
                break;
        }
        return ret;
    }

    //数字 转成 中文
    public static String string_grade_zw(String grade)
    {   String ret="";
        // The two-digit codes are grouped by leading digit: 11 to 17 cover 一年级 through 小升初, 21 to
        // 24 cover 初一 through 中考, and 31 to 34 cover 高一 through 高考, so "24" yields 中考 and "18"
        // yields "".
        switch (grade) {
            case "11":
                ret="一年级";
                break;
            case "12":
                ret="二年级";
                break;
            case "13":
                ret="三年级";
                break;
            case "14":
                ret="四年级";
                break;
            case "15":
                ret="五年级";
                break;
            case "16":
                ret="六年级";
                break;
            case "17":
                ret="小升初";
                break;
            case "21":
                ret="初一";
                break;
            case "22":
                ret="初二";
                break;
            case "23":
                ret="初三";
                break;
            case "24":
                ret="中考";
                break;
            case "31":
                ret="高一";
                break;
            case "32":
                ret="高二";
                break;
            case "33":
                ret="高三";
                break;
            case "34":
                ret="高考";
                break;
        }
        return ret;
    }
    //中文 转成 数字
    public static String change_grade_zw(String grade)
    {   String ret="";
        // Inverse of string_grade_zw over all fourteen labels, so a round trip through both
        // methods returns the input; for example 初二 gives "22", and "22" maps back to 初二.
        switch (grade) {
            case "一年级":
                ret="11";
                break;
            case "二年级":
                ret="12";
                break;
            case "三年级":
                ret="13";
                break;
            case "四年级":
                ret="14";
                break;
            case "五年级":
                ret="15";
                break;
            case "六年级":
                ret="16";
                break;
            case "小升初":
                ret="17";
                break;
            case "初一":
                ret="21";
                break;
            case "初二":
                ret="22";
                break;
            case "初三":
                ret="23";
                break;
            case "中考":
                ret="24";
                break;
            case "高一":
                ret="31";
                break;
            case "高二":
                ret="32";
                break;
            case "高三":
                ret="33";
                break;
            case "高考":
                ret="34";
                break;
        }
        return ret;
    }
    /**
     * Turns ten essay-type labels into codes that are not contiguous (11, 12, 13, 15, 21, 25, 31,
     * 34, 35, 36); other labels, even ones zuowen_str can produce such as 说明文, yield "".
     */
    public static String zuowen(String zuowen)
    {   String ret="";
        switch (zuowen) {
            case "写人":
                ret="11";
                break;
            case "叙事":
                ret="12";
                break;
            case "写景":
                ret="13";
                break;
            case "游记":
                ret="31";
                break;
            case "看图":
                ret="34";
                break;
            case "想象":
                ret="35";
                break;
            case "话题":
                ret="36";
                break;
            case "议论文":
                ret="15";
                break;
            case "读后感":
                ret="21";
                break;
            case "童话":
                ret="25";
                break;
        }
        return ret;
    }

    public static String zuowen_str(String zuowen)
    {   String ret="";
        // Handles twenty-two codes, a superset of what zuowen produces, so a code such as "16"
        // gives 说明文 here, while feeding 说明文 back into zuowen gives "".
        switch (zuowen) {
            case "11":
                ret="写人";
                break;
            case "12":
                ret="叙事";
                break;
            case "13":
                ret="写景";
                break;
            case "31":
                ret="游记";
                break;
            case "34":
                ret="看图";
                break;
            case "35":
                ret="想象";
                break;
            case "36":
                ret="话题";
                break;
            case "15":
                ret="议论文";
                break;
            case "21":
                ret="读后感";
                break;
            case "25":
                ret="童话";
                break;
            case "16":
                ret="说明文";
                break;
            case "17":
                ret="书信";
                break;
            case "18":
                ret="日记";
                break;
            case "14":
                ret="状物";
                break;
            case "29":
                ret="诗歌";
                break;
            case "26":
                ret="散文";
                break;
            case "28":
                ret="寓言";
                break;
            case "32":
                ret="读书笔记";
                break;
            case "40":
                ret="其他";
                break;
            case "50":
                ret="应用文";
                break;
            case "22":
                ret="演讲稿";
                break;
            case "24":
                ret="小说";
                break;
        }
        return ret;
    }
    public static String studyVersion(String StudyVersion)
    {   String ret="";
        // Codes "1" and "21" both give 部编版, so the label alone cannot tell which code it came
        // from; case order does not matter ("18" is listed before "17"), and codes 28 to 98 give
        // "".
        switch (StudyVersion) {
            case "1":
                ret="部编版";
                break;
            case "2":
                ret="人教版";
                break;
            case "3":
                ret="外研版(三起)";
                break;
            case "4":
                ret="苏教版";
                break;
            case "5":
                ret="外研版(一起)";
                break;
            case "6":
                ret="北师大版(三起）";
                break;
            case "7":
                ret="西师大版";
                break;
            case "8":
                ret="北京版";
                break;
            case "9":
                ret="沪教版";
                break;
            case "10":
                ret="冀教版";
                break;
            case "11":
                ret="浙教版";
                break;
            case "12":
                ret="青岛版";
                break;
            case "13":
                ret="人教新起点版";
                break;
            case "14":
                ret="视频类";
                break;
            case "15":
                ret="连环画";
                break;
            case "18":
                ret="译林版(三起)";
                break;
            case "17":
                ret="译林版(一起)";
                break;
            case "16":
                ret="散文类";
                break;
            case "19":
                ret="北师大版(一起)";
                break;
            case "20":
                ret="北师大版";
                break;
            case "21":
                ret="部编版";
                break;
            case "22":
                ret="文言文";
                break;
            case "23":
                ret="课外英语";
                break;
            case "24":
                ret="英语自然拼读";
                break;
            case "25":
                ret="名言警句";
                break;
            case "26":
                ret="古诗类";
                break;
            case "27":
                ret="绘本类";
                break;
            case "99":
                ret="其他";
                break;
        }
        return ret;
    }
    /**
     * Maps "0" to 男 and "1" to 女; any other value, including "2" or "男", gives "".
     */
    public  String sex(String  sex){
        String ret="";
        switch (  sex) {
            case "0":
                ret="男";
                break;
            case "1":
                ret="女";
                break;
        }
        return ret;
    }
    public static String zuowengo(String zuowen)
    {   String ret="";
        // Ratings "1" to "4" map to 推荐, 优秀, 良好 and 较好; change_zuowengo reverses exactly these
        // four.
        switch (zuowen) {
            case "1":
                ret="推荐";
                break;
            case "2":
                ret="优秀";
                break;
            case "3":
                ret="良好";
                break;
            case "4":
                ret="较好";
                break;


        }
        return ret;
    }

    //中文 转成 数字
    public static String change_zuowengo(String grade)
    {   String ret="";
        // Inverse of zuowengo for its four labels, e.g. 良好 gives "3"; an unknown rating label
        // gives "".
        switch (grade) {
            case "推荐":
                ret="1";
                break;
            case "优秀":
                ret="2";
                break;
            case "良好":
                ret="3";
                break;
            case "较好":
                ret="4";
                break;

        }
        return ret;
    }
    //数字 转成 中文
    public static String classType(String type)
    {   String ret="";
        // Codes "4" and "5" both give 阅读, so this mapping cannot be reversed uniquely; "7" and "8"
        // are unmapped and return "".
        switch (type) {
            case "1":
                ret="语文";
                break;
            case "2":
                ret="数学";
                break;
            case "3":
                ret="英语";
                break;
            case "4":
                ret="阅读";
                break;
            case "5":
                ret="阅读";
                break;
            case "6":
                ret="绘本";
                break;
            case "9":
                ret="语数英套餐";
                break;


        }
        return ret;
    }
    public static String textVersion(String type)
    {   String ret="";
        // Only "0" and "1" map, to 上册 and 下册.
        switch (type) {
            case "0":
                ret="上册";
                break;
            case "1":
                ret="下册";
                break;


        }
        return ret;
    }
    //中文 转成 数字
    public static String str_textVersion(String type)
    {   String ret="";
        // Adds 全部 mapped to "2", which textVersion does not map back, so 全部 does not survive a
        // round trip through both methods.
        switch (type) {
            case "上册":
                ret="0";
                break;
            case "下册":
                ret="1";
                break;
            case "全部":
                ret="2";
                break;


        }
        return ret;
    }
    /*
    StudyVersion:1.部编版2.人教版3.外研版(三起)4.苏教版5.外研版（一起）6.北师大版（三起）7.西师大版8.北京版9.沪教版10.冀教版11.浙教版12.青岛版13.人教新起点版
    textVersion: 0 上册,1 下册
    */
    public static String KeshiNo(String editionNo,String textVersion,String subject,String studyVersion)
    {
        // A result is built only when textVersion is "0" and studyVersion is "1", "2" or "3";
        // every other combination returns "". textVersion.equals throws on null, and the subject
        // and studyVersion checks also throw on null once the first check passes.
        String ret="";
        //上册
        if(textVersion.equals("0") )
        {
            //如果是语文
            if(subject.equals("语文"))
            {
                // subject is compared with the Chinese labels 语文 and 数学, the same labels classType
                // returns for "1" and "2", so a caller must pass the label and not the numeric
                // code.
                if(studyVersion.equals("1")){
                    ret=editionNo+"NJ_SC_YW_RJBB";
                }
                else if (studyVersion.equals("2")){//2人教版

                    ret=editionNo+"NJ_SC_YW_RJB";

                } else if (studyVersion.equals("3")){
                    ret=editionNo+"NJ_SC_YW_SJB";
                }
            }else if(subject.equals("数学"))
            {
                //1部编版
                if(studyVersion.equals("1") ){
                    ret=editionNo+"NJ_SC_SX_RJBB";
                }
                else  if(studyVersion.equals("2")){
                    ret=editionNo+"NJ_SC_SX_RJB";
                }
                else  if(studyVersion.equals("3")){
                    ret=editionNo+"NJ_SC_SX_SJB";
                }
            }else
            {
                //1部编版
                if(studyVersion.equals("1") ){
                    // Every subject other than 语文 and 数学, including 英语, an empty string or an
                    // unrelated label, gets the _EN_ suffix set.
                    ret=editionNo+"NJ_SC_EN_RJBB";
                }
                else  if(studyVersion.equals("2")){
                    ret=editionNo+"NJ_SC_EN_RJB";
                }
                else  if(studyVersion.equals("3")){
                    ret=editionNo+"NJ_SC_EN_SJB";
                }
            }
        }
        // editionNo is prepended without any checks. Trace: editionNo "3", textVersion "0",
        // subject 数学, studyVersion "2" gives "3NJ_SC_SX_RJB". A null editionNo is concatenated as
        // the text "null".
        return  ret;
    }
}
