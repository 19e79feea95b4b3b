/*
 * Holds static configuration: a protected string constant, the three built-in pack names and an
 * initially empty list of extra packs, all readable without an instance.
 */
package unnamed;

public class LicenseConfig {
    protected static String licenseKey = "AQEApX6v6W7U8EG8NRZ2xoSzllIR1PwNXQhpYzxWyLD4eP68gMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCCnuo-e(9WqqsuCwBiuRo+WLjGVXKoxo1p6f5XJcjDm+I2zEZfmZCqtl0KNcB5dnoOHL2td/U3lxJHGuU+7SWv1cq2DrAGRL6eIPPnHLqN6DAe23ghiEKRkQf/y6wRKWQS9756GRhM9Iz/GsSw7QxVzBjVxkOIGus4sfmqsI3cLKcX3zBzwOd3l7edmLxHVC0r9tg0f2ILyJDU+jGG93jqQFQd8KZm037xfwNHwjGf7AhNU3iBU9II1JuvV6kZesHSc0XMM098e7+fulduaYd53PegYWl9nV40kfuJEfRguRABLQuwIDAQAB";
    public static String[] packNames = { "default_pack", "black", "rome" };
    public static String[] extraPacks = {};
}
