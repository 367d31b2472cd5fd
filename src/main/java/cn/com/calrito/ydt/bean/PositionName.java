package cn.com.calrito.ydt.bean;

/**
 * Holds an id and a name, both set by the constructor.
 */
public class PositionName {

    public String id;
    public String name;

    public PositionName(String id, String name) {
        this.id = id;
        this.name = name;
    }

}
