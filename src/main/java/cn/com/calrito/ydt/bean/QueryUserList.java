/*
 * Builds lists of NearByUser from a user-list reply by walking the JSON by hand with org.json.
 * Both methods read the top-level "data" as text and parse it again as an object. parse then reads
 * "result" as text holding an array; parse1 goes one level deeper, to "data" and then "result".
 * Each element is mapped field by field, and nested arrays are copied only when they are present
 * and really arrays. The list becomes RESPONSE_DATA of a new BaseNoENC, whose code and message are
 * not set here.
 */
package cn.com.calrito.ydt.bean;

import cn.com.calrito.ydt.exception.AppException;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xx.calrito.ydt.activity.MainActivity;

public class QueryUserList extends BaseNoENC {
    /**
     * Expects the value under "data" to be the text of an object whose "result" is the text of an
     * array. If either key is missing, getString throws JSONException, which leaves through the
     * throws clause. An empty "result" array yields an empty list, not null.
     */
    public static BaseNoENC parse(String jsonStr) throws IOException, AppException,
            JSONException {

        BaseNoENC base = new BaseNoENC();

        try {
            List<NearByUser> list = new ArrayList<NearByUser>();
            JSONObject json1 = new JSONObject(jsonStr);
            JSONObject jsonData2 = new JSONObject(json1.getString("data"));
            JSONArray jsonArray3 = new JSONArray(jsonData2.getString("result"));
            // Every array element must be an object; otherwise getJSONObject throws JSONException
            // and the whole parse stops.
            for (int i = 0; i < jsonArray3.length(); i++) {
                JSONObject json4 = jsonArray3.getJSONObject(i);
                NearByUser nbu = new NearByUser();
                // optString returns "" for a missing key and the text form for a non-string value,
                // so absent scalar fields become "" rather than null.
                nbu.setUid(json4.optString("userId"));
                nbu.setPhoto(json4.optString("portraitIdUrl"));
                nbu.setSex(json4.optString("sex"));
                nbu.setNickname(json4.optString("nickname"));
                nbu.setUsername(json4.optString("userName"));
                nbu.setWorkingLife(json4.optString("workingLife"));
                nbu.setState(json4.optString("approveState"));
                nbu.setLevel(json4.optString("vipLevel"));
                nbu.setMothertongue(json4.optString("motherTongueName"));
                // The three checks skip the key when it is absent, JSON null or not an array, such
                // as a plain string; only a real array is walked. The add calls below assume that
                // NearByUser has already created languagePairList, languageNameList and
                // serviceTypeNameList.
                if (json4.has("languagePair") && !json4.isNull("languagePair")
                        && json4.get("languagePair") instanceof JSONArray) {
                    JSONArray languagePair = json4.getJSONArray("languagePair");
                    for (int j = 0; j < languagePair.length(); j++) {
                        // Each pair element must be an object. Its nine fields are copied with
                        // optString, so any that are missing become "".
                        JSONObject jsonlanguagePair = languagePair.getJSONObject(j);
                        LanguagePair languagep = new LanguagePair();
                        languagep.duadId = jsonlanguagePair.optString("duadId");
                        languagep.referencePrice = jsonlanguagePair.optString("referencePrice");
                        languagep.sourceLanguage = jsonlanguagePair.optString("sourceLanguage");
                        languagep.sourceLanguageName = jsonlanguagePair.optString("sourceLanguageName");
                        languagep.targetLanguage = jsonlanguagePair.optString("targetLanguage");
                        languagep.targetLanguageName = jsonlanguagePair.optString("targetLanguageName");
                        languagep.translationType = jsonlanguagePair.optString("translationType");
                        languagep.translationTypeNameCn = jsonlanguagePair.optString("translationTypeNameCn");
                        languagep.translationTypeNameEn = jsonlanguagePair.optString("translationTypeNameEn");
                        nbu.languagePairList.add(languagep);
                    }
                }
                if (json4.has("languagePairName") && !json4.isNull("languagePairName")
                        && json4.get("languagePairName") instanceof JSONArray) {
                    JSONArray languagePairName = json4.getJSONArray("languagePairName");
                    for (int j = 0; j < languagePairName.length(); j++) {
                        // Names are appended in array order, and duplicates are kept.
                        String jsonlanguagePairName = languagePairName.getString(j);
                        nbu.languageNameList.add(jsonlanguagePairName);
                    }
                }

                if (json4.has("serviceTypePairName") && !json4.isNull("serviceTypePairName")
                        && json4.get("serviceTypePairName") instanceof JSONArray) {
                    JSONArray serviceTypePairName = json4.getJSONArray("serviceTypePairName");
                    for (int j = 0; j < serviceTypePairName.length(); j++) {
                        String jsonserviceTypePairName = serviceTypePairName.getString(j);
                        nbu.serviceTypeNameList.add(jsonserviceTypePairName);
                    }
                }
                nbu.setMobile(json4.optString("mobilePhone"));
                nbu.setCity(json4.optString("cnCityNameCN"));
                String string = json4.optString("lableName");
                // Keeps the label only when the text is neither empty nor the four letters "null".
                // For example, "Medical" is kept, while "null" or a missing key both end as "".
                if (string != null && !string.isEmpty() && !string.equals("null")) {
                    nbu.lableName = string;
                } else {
                    nbu.lableName = "";
                }
                list.add(nbu);
            }
            // The list is stored even when it is empty.
            base.setRESPONSE_DATA(list);
            MainActivity.LOGD("译员解析长度"+list.size());
            return base;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            throw AppException.parserError(e);
        }
    }
    
    /**
     * Does the same mapping as parse for a reply nested one level deeper. After the "data" text is
     * parsed, its own "data" is taken with getJSONObject and "result" with getJSONArray, so both
     * must be real JSON values rather than text.
     */
    public static BaseNoENC parse1(String jsonStr) throws IOException, AppException,
            JSONException {

        BaseNoENC base = new BaseNoENC();

        try {
            List<NearByUser> list = new ArrayList<NearByUser>();

            JSONObject json1 = new JSONObject(jsonStr);
            JSONObject jsonData2 = new JSONObject(json1.getString("data"));
            JSONObject jsonData3 = jsonData2.getJSONObject("data");
            JSONArray jsonArray = jsonData3.getJSONArray("result");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json4 = jsonArray.getJSONObject(i);
                NearByUser nbu = new NearByUser();
                nbu.setUid(json4.optString("userId"));
                nbu.setPhoto(json4.optString("portraitIdUrl"));
                nbu.setSex(json4.optString("sex"));
                nbu.setNickname(json4.optString("nickname"));
                // Reads "username" in lower case here, and "state" below, where parse reads
                // "userName" and "approveState"; the other keys are the same in both methods.
                nbu.setUsername(json4.optString("username"));
                nbu.setWorkingLife(json4.optString("workingLife"));
                nbu.setState(json4.optString("state"));
                nbu.setLevel(json4.optString("vipLevel"));
                nbu.setMothertongue(json4.optString("motherTongueName"));
                // Uses the same guard as parse: an absent, null or non-array value is skipped.
                if (json4.has("languagePair") && !json4.isNull("languagePair")
                        && json4.get("languagePair") instanceof JSONArray) {
                    JSONArray languagePair = json4.getJSONArray("languagePair");
                    for (int j = 0; j < languagePair.length(); j++) {
                        JSONObject jsonlanguagePair = languagePair.getJSONObject(j);
                        LanguagePair languagep = new LanguagePair();
                        languagep.duadId = jsonlanguagePair.optString("duadId");
                        languagep.referencePrice = jsonlanguagePair.optString("referencePrice");
                        languagep.sourceLanguage = jsonlanguagePair.optString("sourceLanguage");
                        languagep.sourceLanguageName = jsonlanguagePair.optString("sourceLanguageName");
                        languagep.targetLanguage = jsonlanguagePair.optString("targetLanguage");
                        languagep.targetLanguageName = jsonlanguagePair.optString("targetLanguageName");
                        languagep.translationType = jsonlanguagePair.optString("translationType");
                        languagep.translationTypeNameCn = jsonlanguagePair.optString("translationTypeNameCn");
                        languagep.translationTypeNameEn = jsonlanguagePair.optString("translationTypeNameEn");
                        nbu.languagePairList.add(languagep);
                    }
                }
                // Copies the names in array order, keeping duplicates, only when the value is a
                // real array.
                if (json4.has("languagePairName") && !json4.isNull("languagePairName")
                        && json4.get("languagePairName") instanceof JSONArray) {
                    JSONArray languagePairName = json4.getJSONArray("languagePairName");
                    for (int j = 0; j < languagePairName.length(); j++) {
                        String jsonlanguagePairName = languagePairName.getString(j);
                        nbu.languageNameList.add(jsonlanguagePairName);
                    }
                }

                // Copies service type names under the same guard and in the same order as the
                // language names.
                if (json4.has("serviceTypePairName") && !json4.isNull("serviceTypePairName")
                        && json4.get("serviceTypePairName") instanceof JSONArray) {
                    JSONArray serviceTypePairName = json4.getJSONArray("serviceTypePairName");
                    for (int j = 0; j < serviceTypePairName.length(); j++) {
                        String jsonserviceTypePairName = serviceTypePairName.getString(j);
                        nbu.serviceTypeNameList.add(jsonserviceTypePairName);
                    }
                }
                nbu.setMobile(json4.optString("mobilePhone"));
                nbu.setCity(json4.optString("cnCityNameCN"));
                String string = json4.optString("lableName");
                // Uses the same rule as parse: an empty value or the text "null" is stored as "".
                if (string != null && !string.isEmpty() && !string.equals("null")) {
                    nbu.lableName = string;
                } else {
                    nbu.lableName = "";
                }
                list.add(nbu);
            }
            // The list is stored even when empty, and code and message on base are left as new
            // BaseNoENC() created them.
            base.setRESPONSE_DATA(list);
            MainActivity.LOGD("译员解析长度"+list.size());
            return base;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            throw AppException.parserError(e);
        }
    }

}
