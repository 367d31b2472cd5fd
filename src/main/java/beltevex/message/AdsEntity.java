/*
 * Plain data holder for one ad: identifiers, image and link URLs, and pixel size.
 */
package beltevex.message;

public class AdsEntity {
	public String id;
	public String title;
	public String imgurl;
	public String linkurl;
	public int width;

	public int height;

}
