/*
 * Reads an account balance from a response in the form BaseNoENC.baseParse expects. parse copies
 * the code and message from the unwrapped object. It then parses the string form of RESPONSE_DATA
 * as JSON and takes ACCOUNT_BALANCE when present. Intermediate values are printed to standard
 * output at each step.
 */
package cn.com.calrito.ydt.bean;

import cn.com.calrito.ydt.exception.AppException;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAccountBalanse extends BaseNoENC {

    /**
     * Kept as the server's text, not a number, so no rounding or parsing happens here.
     */
    public String ACCOUNT_BALANCE;


    public String getACCOUNT_BALANCE() {
        return ACCOUNT_BALANCE;
    }

    public void setACCOUNT_BALANCE(String aCCOUNT_BALANCE) {
        ACCOUNT_BALANCE = aCCOUNT_BALANCE;
    }

    public static GetAccountBalanse parse(String json) throws IOException, AppException, JSONException {
        System.out.println("json=========================="+json);
        GetAccountBalanse accountBalanse = new GetAccountBalanse();
        try {
            BaseNoENC base = baseParse(json);
            System.out.println("base=========================="+base);
            System.out.println("base.getData().toString()=========================="+base.getRESPONSE_DATA());
            accountBalanse.setRESPONSE_CODE(base.getRESPONSE_CODE());
            accountBalanse.setRESPONSE_MESSAGE(base.getRESPONSE_MESSAGE());
            // Without RESPONSE_DATA the balance stays null, while the code and message are still
            // copied.
            if (base.getRESPONSE_DATA() != null) {
                String str = base.getRESPONSE_DATA().toString();
                System.out.println("str=========================="+str);
                // RESPONSE_DATA must turn into a JSON object's text; an array or a plain value
                // throws a JSONException, which leaves parse, because only JsonSyntaxException is
                // caught.
                JSONObject jsonB = new JSONObject(str);
                if (jsonB.has("ACCOUNT_BALANCE")) {
                    accountBalanse.setACCOUNT_BALANCE(jsonB.getString("ACCOUNT_BALANCE"));
                }
            }
            System.out.println("accountBalanse=========================="+accountBalanse);
            return accountBalanse;
        } catch (JsonSyntaxException e) {
            throw AppException.parserError(e);
        }
    }

    /**
     * Prints only the balance, not the inherited response fields.
     */
    @Override
    public String toString() {
        return "GetAccountBalanse [ACCOUNT_BALANCE=" + ACCOUNT_BALANCE + "]";
    }


}
