/*
 * Builds and sends the signed JSON requests the activities use. Each endpoint is a pair of an
 * action name and a URL formed from Config.server. Callers pass an action and a field map to
 * getJsonData, which wraps the fields with the action, version and an MD5 token. They then hand
 * that string and the URL to requestServer, which posts it through one shared AsyncHttpClient,
 * with a NetWorkCallback handling the reply.
 */
package com.obnonia.base;

import android.util.Base64;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NetworkUtils {


    // 注册
    public static final String regAction = "tkcustreg";
    /**
     * Every URL here is concatenated once, when this class initializes, so a later change to
     * Config.server does not reach these fields.
     */
    public static final String regActionURL = Config.server + "tkcustreg.htm";

    // 登陆
    public static final String loginAction = "tkcustlogin";
    public static final String loginActionUrl = Config.server + "tkcustlogin.htm";

    // 修改密码
    public static final String changePasswordAction = "tkcustchangepassword";
    public static final String changePasswordActionUrl = Config.server + "tkcustchangepassword.htm";

    // 退款
    public static final String tkbackAction = "tkbackbyschinfo";
    public static final String tkbackActionURL = Config.server + "tkbackbyschinfo.htm";

    public static final String tknodequeryAction = "tknodequery";
    public static final String tknodequeryActionURL = Config.server + "tknodequery.htm";


    // 班次查询
    public static String banciActionURL = Config.server + "tkschquerycenter.htm";
    public static String banciAction = "tkschquerycenter";

    // 预定班次
    public static String createOrderActionURL = Config.server + "tksetorder.htm";
    public static String createOrderActionURL2 = Config.server + "tksetorder2.htm";
    public static String createOrderAction = "tksetorder";
    public static String createOrderAction2 = "tksetorder2";

    // 查询站点列表
    public static String getStationActionURL = Config.server + "tkstationinfo.htm";
    public static String getStationAction = "tkstationinfo";

    // 查询订单详情
    public static String getOrderDetailActionURL = Config.server + "tktransdetail.htm";
    public static String getOrderDetailAction = "tktransdetail";

    // 删除订单
    public static String deleteOrderActionURL = Config.server + "tkunlock.htm";
    public static String deleteOrderAction = "tkunlock";

    // 提交客户评价
    public static String commentsAction = "complaints";
    public static String commentsActionURL = Config.server + "complaints.htm";

    public static String commentsAction2 = "complaints2";
    public static String commentsActionURL2 = Config.server + "complaints2.htm";

    // 获取投诉信息
    public static String getcomplaintsAction2 = "getcomplaints2";
    public static String getcomplaintsActionURL2 = Config.server + "getcomplaints2.htm";

    // 支付前
    public static String beforeCommitAction = "beforecommit";
    public static String beforeCommitActionURL = Config.server + "beforecommit.htm";

    // 支付后
    public static String tkCommitAction = "tkcommit";
    public static String tkCommitActionURL = Config.server + "tkcommit.htm";

    // 退款
    public static String tkbackbyschinfoAction = "tkbackbyschinfo";
    public static String tkbackbyschinfoActionURL = Config.server + "tkbackbyschinfo.htm";

    // 订单列表
    public static String getOrderListActionURL = Config.server + "getorder.htm";
    public static String getOrderListAction = "getorder";


    // 检查更新
    public static String versionActionURL = Config.server + "getapp.htm";
    public static String versionAction = "getapp";

    // 订单退票
    public static String returnTicketActionURL = Config.server + "tkbackbyschinfo.htm";
    public static String returnTicketAction = "tkbackbyschinfo";

    // 公告
    public static String getAdsActionURL = Config.server + "getadvert.htm";
    public static String getAdsAction = "getadvert";


    public static String getInfoActionURL = Config.server + "geterinfo.htm";
    public static String getInfoAction = "geterinfo";


    // 退款费率
    public static String tkgetbackratebyschinfoActionURL = Config.server + "tkgetbackratebyschinfo.htm";
    public static String tkgetbackratebyschinfoAction = "tkgetbackratebyschinfo";


    // 常用乘车人
    public static String tkcontactqueryActionURL = Config.server + "tkcontactquery.htm";
    public static String tkcontactqueryACTION = "tkcontactquery";

    // 删除常用乘车人
    public static String tkdelcontactActionURL = Config.server + "tkdelcontact.htm";
    public static String tkdelcontactACTION = "tkdelcontact";

    // 添加常用乘车人
    public static String tkaddcontactActionURL = Config.server + "tkaddcontact.htm";
    public static String tkaddcontactACTION = "tkaddcontact";

    public static String getdstlogActionURL = Config.server + "getdstlog.htm";
    public static String getdstlogACTION = "getdstlog";


    public static String deldstlogActionURL = Config.server + "deldstlog.htm";
    public static String deldstlogACTION = "deldstlog";


    public static String gettkbycernoActionURL = Config.server + "gettkbycerno.htm";
    public static String gettkbycernoACTION = "gettkbycerno";


    public static String hideOrderActionURL = Config.server + "hideorder.htm";
    public static String hideOrderACTION = "hideorder";


    /**
     * One client is shared by every request; its post calls are asynchronous and return before the
     * reply arrives.
     */
    public static AsyncHttpClient httpClient = new AsyncHttpClient();

    /**
     * Returns the lowercase hex MD5 of the string, always 32 characters, or "" if the MD5
     * algorithm is unavailable.
     */
    public static String MD5(String sourceStr) {
        byte[] source = null;
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // Each char is cast to one byte, keeping only its low 8 bits; the one shown caller passes
        // Base64 text, which is plain ASCII, so nothing is lost for it.
        char ch[] = sourceStr.toCharArray();
        source = new byte[ch.length];
        for (int i = 0; i < ch.length; i++)
            source[i] = (byte) ch[i];
        byte[] resultBs = md.digest(source);
        final StringBuffer hexValue = new StringBuffer();
        int val;
        for (int i = 0; i < resultBs.length; i++) {
            // Masking turns a signed byte into 0..255, e.g. -1 becomes 255 and prints as "ff";
            // values under 16 get a leading zero, so 0x0a prints as "0a" and not "a".
            val = ((int) resultBs[i]) & 0xff;
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

    /*****
     * 文本先做 URL 编码，再做 URL_SAFE 的 Base64 编码
     */
    public static String encodeStr(String plainText) {
        byte[] b = null;
        try {
            // The text is trimmed, then URL-encoded as UTF-8, so a space becomes "+" and each
            // non-ASCII character becomes %XX escapes.
            b = URLEncoder.encode((plainText.trim()), "utf-8").getBytes();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();

        }
        // Without NO_WRAP, android Base64 breaks lines every 76 output characters and ends with a
        // newline; trim removes only that final newline, so inner breaks remain in the result.
        b = Base64.encode(b, Base64.URL_SAFE);
        return new String(b).trim();
    }


    /**
     * Returns the request envelope as JSON text with four keys: action, data (the field map
     * serialised to a JSON string), version and token.
     */
    public static String getJsonData(String ACTION, Map<String, String> dataMap) {


        JSONObject dataJson = new JSONObject(dataMap);


        HashMap<String, Object> hashMap = new HashMap<String, Object>();

        hashMap.put("action", ACTION);



        String dataToMd5 = dataJson.toString();

        BaseActivity.print(ACTION + ":" + dataToMd5);


        // data holds the map as a string, so inside the envelope its quotes are escaped rather
        // than nested as an object.
        hashMap.put("data", dataToMd5);
        // The version is sent as text, e.g. 7.0 becomes "7.0".
        hashMap.put("version", "" + Config.version);


        String base64String = encodeStr(dataToMd5);

        // The token is the MD5 of the encoded data string, the same text sent in data, so the
        // receiver can recompute it from the request.
        String token = MD5(base64String);

        hashMap.put("token", token);


        JSONObject jsonObject = new JSONObject(hashMap);

        return jsonObject.toString();

    }

    /**
     * Hides the keyboard and shows the progress dialog before posting; the callback's onFinish
     * hides it again. The envelope goes out as a single form field named data.
     */
    public static void requestServer(BaseActivity baseActivity, String url, String jsonData, NetWorkCallback cb) {
        baseActivity.hideSoftKeyboard();
        baseActivity.showProgressDialog();

        baseActivity.print(jsonData);

        RequestParams params = new RequestParams();

        params.put("data", jsonData);

        httpClient.post(url, params, cb);


    }


}
