/*
 * Holds one translation response as read by Gson: an error code and message, which default to 0
 * and "OK", and a list of translations, each with scored and ranked texts.
 */
package xx.calrito.ydt.translate;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponseTranslate {

	public int errorCode=0;
	public String errorMessage="OK";
	public ArrayList<translation> translation=new ArrayList<translation>();
	
	public class translation{
		public String translationId;
		public ArrayList<translated> translated=new ArrayList<translated>();
	}
	
	public class translated{
		public String text;
		public double score;
		public int rank;
		@SerializedName("src-tokenized")public String src_tokenized;
	}
	
}
