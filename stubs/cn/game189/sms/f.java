// Stand-in for the carrier SMS billing's result listener: a() failed, a(String) paid, b() cancelled.
package cn.game189.sms;

public interface f {
    void a();

    void a(String message);

    void b();
}
