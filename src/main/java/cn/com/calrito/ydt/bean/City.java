/*
 * Holds one city entry with a first letter, a name, an id and a second name field, zhcity. All
 * four are set through the constructor and can be changed by setters.
 */
package cn.com.calrito.ydt.bean;

public class City {
    private String firstChar; // 首字母
    private String city; // 城市名称
    private String cityId;      // 城市Id
    private String zhcity;

    /**
     * The letter and name arguments go into firstChar and city. All four values are stored exactly
     * as given, including null.
     */
    public City(String letter, String name, String cityId, String zhcity) {
        this.firstChar = letter;
        this.city = name;
        this.cityId = cityId;
        this.zhcity = zhcity;

    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getFirstChar() {
        return firstChar;
    }

    public void setFirstChar(String firstChar) {
        this.firstChar = firstChar;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZhcity() {
        return zhcity;
    }

    public void setZhcity(String zhcity) {
        this.zhcity = zhcity;
    }

    /**
     * Prints only the first letter and the name, leaving out cityId and zhcity.
     */
    @Override
    public String toString() {
        return "City [firstChar=" + firstChar + ", city=" + city + "]";
    }

}
