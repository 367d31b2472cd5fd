/*
 * Models one chat conversation with a friend and turns a server reply into a list of them. parse
 * hands the raw text to baseParse for the common envelope. On a SUCCESS reply with non-empty data,
 * it streams the data array with Gson's JsonReader, building one MessageBean per object and one
 * MessageContent per entry of its msgArr. The list then replaces the envelope's data, so callers
 * read RESPONSE_DATA as an ArrayList<MessageBean>. Beans map to the "message" table keyed by
 * frListId and sort by friend name.
 */
package cn.com.calrito.ydt.bean;

import android.text.TextUtils;

import cn.com.calrito.ydt.exception.AppException;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

import org.json.JSONException;

@Table(name = "message")
public class MessageBean extends BaseNoENC implements Serializable,Comparable<MessageBean>{
	/**
	 * Primary key of the message table, stored in column frId; parse never sets it, so parsed
	 * beans keep 0 until it is assigned.
	 */
	@Id(column="frId")
	private int frListId;
	/**
	 * parse never sets this, nor content or my_MemberId, so all three keep their defaults after
	 * parsing.
	 */
	private int unReadNum;
	
	public int getFrListId() {
		return frListId;
	}

	public void setFrListId(int frListId) {
		this.frListId = frListId;
	}

	public int getUnReadNum() {
		return unReadNum;
	}

	public void setUnReadNum(int unReadNum) {
		this.unReadNum = unReadNum;
	}

	public String getMy_MemberId() {
		return my_MemberId;
	}

	public void setMy_MemberId(String my_MemberId) {
		this.my_MemberId = my_MemberId;
	}

	private String my_MemberId;
	private String content;
	private String friendAvatar;
	private String friendName;
	private String lastUpdateTime;
	private String friendUId;
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	private ArrayList<MessageContent> messageContents;
	
	public String getFriendAvatar() {
		return friendAvatar;
	}
	
	public void setFriendAvatar(String friendAvatar) {
		this.friendAvatar = friendAvatar;
	}

	public String getFriendName() {
		return friendName;
	}
	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}
	public String getLastUpdateTime() {
		return lastUpdateTime;
	}
	
	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	
	public ArrayList<MessageContent> getMessageContents() {
		return messageContents;
	}

	public String getFriendUId() {
		return friendUId;
	}

	public void setFriendUId(String friendUId) {
		this.friendUId = friendUId;
	}

	public void setMessageContents(ArrayList<MessageContent> messageContents) {
		this.messageContents = messageContents;
	}
	/**
	 * Returns the parsed envelope with its data swapped for a list; when the message is not
	 * SUCCESS or the data is null or empty, the list is empty rather than null. Malformed JSON in
	 * the data surfaces from JsonReader as an IOException, which is declared.
	 */
	public static BaseNoENC parse(String jsonstr) throws IOException,
	AppException,JSONException {
		BaseNoENC baseNoENC = null;
		try {
			baseNoENC = baseParse(jsonstr);
			ArrayList<MessageBean> messageBeans = new ArrayList<MessageBean>();
			if(baseNoENC.getRESPONSE_MESSAGE().equals("SUCCESS")&&baseNoENC.getRESPONSE_DATA()!=null&&!baseNoENC.getRESPONSE_DATA().equals("")){
				
				
				// The data object is turned back into text with toString and read as a top-level
				// array of conversation objects.
				JsonReader reader = new JsonReader(new StringReader(baseNoENC.getRESPONSE_DATA().toString()));
				reader.beginArray(); 
				while(reader.hasNext()){
					MessageBean messageBean = new MessageBean();
					reader.beginObject();
					while(reader.hasNext()){
						// Keys are matched exactly; the JSON key friendMemberId fills friendUId.
						String tagName = reader.nextName();
						if(tagName.equals("friendMemberId")){
							messageBean.setFriendUId(reader.nextString());
						}else if(tagName.equals("friendAvatar")){
							messageBean.setFriendAvatar(reader.nextString());
						}else if(tagName.equals("friendName")){
							messageBean.setFriendName(reader.nextString());
						}else if(tagName.equals("lastUpdateTime")){
							messageBean.setLastUpdateTime(reader.nextString());
						}else if(tagName.equals("msgArr")){
							
							// A fresh list per msgArr, so each conversation owns its entries; a
							// conversation without msgArr keeps messageContents null.
							ArrayList<MessageContent> messageContents = new ArrayList<MessageContent>();
							reader.beginArray();
							while(reader.hasNext()){
								reader.beginObject();
								// Every message key below reads its value with nextString, which
								// also accepts JSON numbers as text, so lng given as 116.3 or
								// "116.3" both work.
								String Str = "";
								MessageContent messageContent = new MessageContent();
								while(reader.hasNext()){
									String nextName = reader.nextName();
									if(nextName.equals("friendAvatar")){
										Str = reader.nextString();
										messageContent.setFriendAvatar(Str);
									}else if(nextName.equals("friendMemberId")){
										Str = reader.nextString();
										messageContent.setFriendMemberId(Str);
									}else if(nextName.equals("msg")){
										Str = reader.nextString();
										// An empty msg leaves the field unset instead of storing
										// an empty string.
										if(!TextUtils.isEmpty(Str)){
											messageContent.setMsg(Str);
										}
									}else if(nextName.equals("createTime")){
										Str = reader.nextString();
										messageContent.setCreateTime(Str);
									}else if(nextName.equals("type")){
										Str = reader.nextString();
										if(!TextUtils.isEmpty(Str)){
											// type must be integer text: "2" gives 2, while "2.0"
											// or "abc" makes Integer.valueOf throw
											// NumberFormatException.
											messageContent.setType(Integer.valueOf(Str));
										}
									}else if(nextName.equals("lng")){
										Str = reader.nextString();
										if(!TextUtils.isEmpty(Str)){
											messageContent.setLng(Double.valueOf(Str));
										}										
									}else if(nextName.equals("lat")){
										Str = reader.nextString();
										if(!TextUtils.isEmpty(Str)){
											messageContent.setLat(Double.valueOf(Str));
										}										
									}else if(nextName.equals("filePath")){
										System.out.println("========6");
										Str = reader.nextString();
										if(!TextUtils.isEmpty(Str)){
											messageContent.setFilePath(Str);
										}										
										System.out.println("========6"+Str);
									}else{
										// skipValue consumes the whole value of an unknown key,
										// nested arrays and objects included, keeping the reader
										// aligned on the next name.
										reader.skipValue();
									}
								}
								messageContents.add(messageContent);
								reader.endObject();
							}
							messageBean.setMessageContents(messageContents);
							reader.endArray();
						}else{
							reader.skipValue();
						}
					}
					messageBeans.add(messageBean);
					reader.endObject();
				}
				reader.endArray();
				reader.close();
				
			}
			// Set on every path that reaches here, so the raw data is replaced by the list even
			// for a non-SUCCESS reply.
			baseNoENC.setRESPONSE_DATA(messageBeans);
			return baseNoENC;
			
		} catch (JsonSyntaxException e) {
			System.out.println("有异常");
			throw AppException.parserError(e);
		}
	}
	@Override
	public int compareTo(MessageBean msg) {
		
		// Orders by friendName ignoring case, e.g. "alice" before "Bob"; both beans need a
		// non-null friendName.
		return getFriendName().compareToIgnoreCase(msg.getFriendName());
	}

	@Override
	public String toString() {
		return "MessageBean [frListId=" + frListId + ", friendUId=" + friendUId
				+ ", friendAvatar=" + friendAvatar + ", friendName="
				+ friendName + ", lastUpdateTime=" + lastUpdateTime
				+ ", messageContents=" + messageContents + ", content="
				+ content + ", my_MemberId=" + my_MemberId + ", unReadNum="
				+ unReadNum + "]";
	}	
}
