package nl.ixnotia.cure;

/** The current tips (drawer "tips"), as on the phone. */
public class TabTips extends PhoneTabTips {
}
