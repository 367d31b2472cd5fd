package cn.com.calrito.ydt.bean;

/**
 * Holds one payment entry in public fields, all set once by the constructor with no checks.
 */
public class Payment {

    public int type;
    public String time;
    public String total; // 多少钱
    public String description; // 描述
    public String pay;

    public Payment(int type, String time, String total, String description, String pay) {
        this.type = type;
        this.time = time;
        this.total = total;
        this.description = description;
        this.pay = pay;
    }

}
