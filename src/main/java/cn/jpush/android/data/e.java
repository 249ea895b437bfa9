/*
 * Serves as an identity key for a message: it copies c and d from a d into a and b, and defines
 * equality on those two strings. It also keeps the owning d in c.
 */
package cn.jpush.android.data;

import cn.jpush.android.util.ai;

public final class e
{
    private static final String[] z;
    public String a;
    public String b;
    final d c;
    
    // Decodes the obfuscated string table.
    static
    {
        String[] encoded = new String[] { "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mod = pos % 5;
                chars[pos] = (char) (chars[pos] ^ (mod == 0 ? 9 : mod == 1 ? 56 : mod == 2 ? 33 : mod == 3 ? 4 : 66));
            }
            decoded[index] = new String(chars).intern();
        }
        z = decoded;
    }
    
    public e(d owner, d message)
    {
        // The strings are copied at construction, so assigning new values to the message's c or d
        // later does not change this key.
        this.c = owner;
        this.a = message.c;
        this.b = message.d;
    }
    
    @Override
    public final boolean equals(Object object)
    {
        if (!(object instanceof e)) {
            return false;
        }

        e other = (e) object;

        // If ai.a rejects a on either side, the result is false, even when an object is compared
        // with itself.
        if ((ai.a(this.a)) || (ai.a(other.a))) {
            return false;
        }
        if (!ai.a(this.a, other.a)) {
            return false;
        }
        // After a matches, b must either be rejected by ai.a on both sides or be accepted on both
        // sides and match.
        if ((ai.a(this.b)) && (ai.a(other
                .b)))
        {
            return true;
        }
        return (!ai.a(this.b)) && (!ai.a(other
                .b)) && (ai.a(this.b, other
                .b));
    }
    
    @Override
    public final String toString()
    {
        // Puts z[0] before a and z[1] before b.
        return z[0] + this.a+z[1] + this.b;
    }
}
