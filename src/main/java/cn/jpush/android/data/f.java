/*
 * Holds one record of an int and four strings, and renders it as a JSON object through b() or as
 * one delimited string through toString(). a() measures that string in bytes.
 */
package cn.jpush.android.data;

import cn.jpush.android.util.ai;

import org.json.JSONException;
import org.json.JSONObject;

public final class f
{
    private static final String[] z;
    public int a;
    public String e;
    public String c;
    public String b;
    public String d;

    // Decodes the obfuscated string table.
    static
    {
        String[] encoded = new String[] { "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mod = pos % 5;
                // Keys repeat every five positions; positions 3 and 4 share the key 72.
                chars[pos] = (char) (chars[pos] ^ (mod == 0 ? 120 : mod == 1 ? 2 : mod == 2 ? 68 : 72));
            }
            decoded[index] = new String(chars).intern();
        }
        z = decoded;
    }
    

    /**
     * Leaves a at 0 and the strings null, so b() returns null until they are set.
     */
    public f() {  }
    
    /**
     * Arguments go to a, e, b, c and d in that order, so the third argument lands in b and the
     * fourth in c.
     */
    public f(int seq, String action, String title, String url, String time)
    {
        this.a = seq;
        this.e = action;
        this.c = url;
        this.b = title;
        this.d = time;
    }
    
    public final int a()
    {
        // Counts bytes of toString() in the platform default charset, so a non-ASCII character can
        // count as more than one.
        return toString().getBytes().length;
    }
    
    public final JSONObject b()
    {
        JSONObject json = new JSONObject();



        // Returns null when ai.a holds for any of d, e, b or c; a is not checked.
        if ((ai.a(this.d)) || (ai.a(this.e)) || (ai.a(this.b)) || (ai.a(this.c))) {
            return null;
        }

            try
            {
                json.put(z[4], this.a);
                json.put(z[5], this.e);
                json.put(z[7], this.d);
                json.put(z[6], this.b);
                json.put(z[3], this.c);

            }
            catch (JSONException ex)
            {
                // A JSONException from put also gives null instead of a partly built object.
                return null;
        }
            return json;
        }

    @Override
    public final boolean equals(Object object)
    {
        // Equality and hash stay those of Object, so two records with equal values are not equal.
        return super.equals(object);
    }

    @Override
    public final int hashCode()
    {
        return super.hashCode();
    }
    
    @Override
    public final String toString()
    {
        String url = this.c;
        // Only the local copy gets z[0] replaced by z[2] (as a regular expression); field c itself
        // is left unchanged.
        if ((url != null) && (url.contains(z[0]))) {
            url = url.replaceAll(z[0], z[2]);
        }
        StringBuffer builder = new StringBuffer().append(this.a);
        String local = z[1];
        // Writes the fields in the order a, e, d, b, then c, each followed by z[1], so the result
        // ends with that delimiter.
        return builder.append(local).append(this.e).append(local).append(this.d).append(local).append(this.b).append(local).append(url).append(local).toString();
    }
}
