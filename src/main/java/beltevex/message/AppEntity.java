/*
 * Serializable response wrapper pairing a result flag and message with recommended-app data.
 */
package beltevex.message;

import java.io.Serializable;

public class AppEntity implements Serializable{
	public String result;
	public String message;
	public RecommandAppListEntity data;
}
