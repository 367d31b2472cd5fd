/*
 * Declares a cache store for channel items: add an item; delete, update, read one or list rows
 * matched by a condition string and its arguments; and clear the feed table.
 */
package beltevex.message.channel.dao;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

import beltevex.message.channel.bean.ChannelItem;

public interface ChannelDaoInface {
	public boolean addCache(ChannelItem item);
	public boolean deleteCache(String str,String[] strArgs);
	public boolean updateCache(ContentValues values,String str,String[] strArgs);
	public Map<String,String> viewCache(String str,String[] strArgs);
	public List<Map<String,String>> listCache(String str,String[] strArgs);
	public void clearFeedTable();
}
