/*
 * Holds one parsed push message as an abstract, serializable base class. b(Context, JSONObject)
 * fills the shared fields from a JSON object, checks them, and passes a nested object to the
 * subclass's a(Context, JSONObject). The int field o selects a variant: a(), b() and c() test it,
 * and g(), d() and e() use it to cast this to l or y and read that variant's own fields. The
 * static helpers fetch URLs with the same arguments, write the bytes under a directory built from
 * the message id, and report failures through ServiceInterface with codes 996, 1014 or 1020. Paths
 * saved by the two package-level helpers go through resolveLocalPath, which rejects names whose
 * canonical path leaves the target directory.
 */
package cn.jpush.android.data;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.a;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.util.ai;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class d
        implements Serializable {
    /**
     * String table built once by the static initializer; every JSON key read in b(Context,
     * JSONObject) and the prefix test in the resource downloader index into it.
     */
    private static final String[] W;
    public String A;
    public String B;
    public List<d> C;
    public int E;
    public int F;
    public String G;
    public String H;
    public int I;
    public int J;
    public int K;
    public String Q;
    public String T;
    public String U;
    public String V;
    public int b;
    public String c;
    public String d;
    public boolean e;
    public int f;
    /**
     * Together with e, lets a message pass b(Context, JSONObject) when A is rejected by ai.a or
     * when no resource object is found.
     */
    public boolean h_2;
    public String i;
    public String j;
    public String k_2;
    public String l;
    public String m_2;
    public String n_2;
    /**
     * Type code: 1 and 3 select l's fields, 2 selects y's, and c() singles out 3 alone, so type 3
     * passes both a() and c().
     */
    public int o;
    public int p_2;
    public boolean q;
    public String r;
    public String t;
    public boolean w;
    public int x_2;
    public String y;
    public int z;
    public int g = 0;
    public boolean s = false;
    public boolean u = false;
    /**
     * Asset URLs from the nested array. It stays null until b(Context, JSONObject) finds that
     * object, and a(Context, d) reads it for download.
     */
    public List<String> v = null;
    public int D = -1;
    public boolean L = false;
    public boolean M = false;
    public boolean N = false;
    /**
     * Set by a(boolean), or by b(Context, JSONObject) when h_2 and e are both true and resources
     * were found; d() reads it only for types other than 1, 2 and 3.
     */
    private boolean a_4 = false;
    public boolean O = false;
    public int P = -1;
    /**
     * Local paths of saved assets, in the order of v; each call of a(Context, d) that has URLs
     * replaces it with a new list.
     */
    public ArrayList<String> R = null;
    public String S = "";

    /**
     * Returns the trimmed action text of variant l (o is 1 or 3) or y (o is 2). It returns null
     * when that text is null or empty, and "" for any other o, so null and "" mean different
     * cases.
     */
    public final String g() {
        boolean notice = a();
        String action;
        if (notice) {
            // The cast holds only if every message whose o is 1 or 3 is an l; otherwise it throws
            // ClassCastException.
            l task = (l) this;
            action = task.ae;
            if ((action == null) || ("".equals(action)))
                return null;
        } else if (b()) {
            y config = (y) this;
            action = config.Z;
            if ((action == null) || ("".equals(action)))
                return null;
        } else {
            return "";
        }

        return action.trim();
    }

    /**
     * Same dispatch on o as g(), but the variant's field is returned as is, with no trim and no
     * null check.
     */
    public final String d() {
        if (a()) {
            l task = (l) this;
            return task.ac;
        }if (b()) {
            y config = (y) this;
            return config.W;
        }
        // For other types, V, set through a(String), is returned only while a_4 is set; otherwise
        // the result is "".
        if (this.a_4) {
            return this.V;
        }
        return "";
    }

    /**
     * Like d() but with no a_4 fallback.
     */
    public final String e() {
        if (a()) {
            l task = (l) this;
            return task.ah;
        }
        if (b()) {
            y config = (y) this;
            return config.aa;
        }
        return "";
    }

    /**
     * Builds an e key from this message's c and d; two messages with equal c and d give keys that
     * e.equals treats as equal.
     */
    public final e h() {
        return new e(this, this);
    }

    public final boolean b() {
        return this.o == 2;
    }

    public final boolean f() {
        return this.a_4;
    }

    public final boolean a() {
        return (this.o == 3) || (this.o == 1);
    }

    public final boolean c() {
        return this.o == 3;
    }

    // Reads the common message fields, then hands the nested content object to the subclass.
    public final boolean b(Context context, JSONObject json) {
        cn.jpush.android.util.x.b();
        // Missing keys take defaults: 3 here, 1 for x_2, 0 for the int flags, and "" for the
        // strings.
        this.p_2 = json.optInt(W[6], 3);
        // Flags are stored as "value greater than zero", so 0, negative values and missing keys
        // all give false.
        this.q = (json.optInt(W[24], 0) > 0);
        this.O = (json.optInt(W[21], 0) > 0);
        this.z = json.optInt(W[23], 0);
        this.x_2 = json.optInt(W[11], 1);
        this.y = json.optString(W[19], "");

        this.A = json.optString(W[5], "");
        this.B = json.optString(W[7], "");
        this.r = json


                .optString(W[14]);
        this.S = json.optString(W[17], "");
        this.l = json.optString(W[3], "");

        // Optional nested object. When it is absent, D, E, F, G, I, J and K keep their previous
        // values.
        JSONObject config = json.optJSONObject(W[2]);
        if (config != null) {
            cn.jpush.android.util.x.d();
            this.D = config.optInt(W[22], -1);
            this.E = config.optInt(W[8], -1);

            this.F = config.optInt(W[25], -1);
            this.G = config.optString(W[16]);
            this.I = config.optInt(W[20]);
            // J defaults to Integer.MIN_VALUE when the key is missing.
            this.J = config.optInt(W[26], -2147483648);
            this.K = config.optInt(W[10], 0);
        }

        // Unless ai.a(S) holds, every match of W[12] in B is replaced by W[4] followed by the
        // string returned by cn.jpush.android.util.a.r(context); replaceAll treats W[12] as a
        // regular expression.
        if (!ai.a(this.S)) {
            this.B = this.B.replaceAll(W[12], W[4] + cn.jpush.android.util.a.r(context));
        }

        JSONObject big = json.optJSONObject(W[18]);
        if (big != null) {
            cn.jpush.android.util.x.d();

            try {
                // t holds the whole nested object as text before the array is read, so it is set
                // even if that read fails.
                this.t = big.toString();
                JSONArray assets = big.getJSONArray(W[13]);
                int length = assets.length();
                // A fresh list on each parse, so a repeated call replaces earlier URLs instead of
                // adding to them.
                this.v = new LinkedList<>();

                for (int i = 0; i < length; i++) {
                    this.v.add(assets.getString(i));
                }

                this.w = (big.optInt(W[9], 1) > 0);
            } catch (Exception e) {
                cn.jpush.android.util.x.h();
                // Any error while reading the nested object reports 996 for message id c and
                // returns false; t may already be set and v partly filled.
                ServiceInterface.a(this.c, 996, context);

                return false;
            }
        }

        // An A rejected by ai.a is accepted only when h_2 is set, and is then replaced by
        // cn.jpush.android.a.c; otherwise 996 is reported and parsing stops.
        if (ai.a(this.A)) {
            boolean allowNoUrl = this.h_2;
            cn.jpush.android.util.x.c();
            if (!allowNoUrl) {
                ServiceInterface.a(this.c, 996, context);
                return false;
            }

            this.A = a.c;
        }

        // The subclass hook runs only when p.a returns an object for key W[15]. Without that
        // object, the result is true exactly when h_2 and e are both set.
        JSONObject resources = p.a(context, this.c, json, W[15]);
        if (resources != null) {
            // a_4 is set before the subclass hook runs, so the hook can already see it.
            if ((this.h_2) && (this.e)) {
                this.a_4 = true;
            }

            return a(context, resources);
        }

        return (this.h_2) && (this.e);
    }

    // Downloads every resource URL of the message; the first failure stops the download and is reported.
    public static d a(Context context, d msg) {
        // Returns msg when every URL was saved, and null otherwise. A null or empty v also counts
        // as failure and reports 1014, and paths saved before a failing URL stay in R.
        List<String> urls = msg.v;
        boolean allDownloaded = false;
        if ((urls != null) && (urls.size() > 0)) {
            msg.R = new ArrayList<>();
            allDownloaded = true;

            for (String url : urls) {
                if (!ai.a(url)) {
                    // The three helpers pass the same arguments (5, 5000L, 4) to
                    // cn.jpush.android.util.n.a; a null result is treated as a failed fetch.
                    byte[] data = cn.jpush.android.util.n.a(url, 5, 5000L, 4);
                    if (data != null) {
                        try {
                            String name = url.substring(url.lastIndexOf("") + 1);
                            String localPath = cn.jpush.android.util.k.a(context, msg.c) + name;
                            if (cn.jpush.android.util.m.a(localPath, data, context)) {
                                msg.R.add(localPath);

                                cn.jpush.android.util.x.b();
                            } else {
                                cn.jpush.android.util.x.f();
                                allDownloaded = false;
                                break;
                            }
                        } catch (IOException e) {

                            cn.jpush.android.util.x.h();
                            allDownloaded = false;
                            break;
                        }

                    } else {
                        cn.jpush.android.util.x.e();
                        // A failed fetch reports 1020 with a value built from the URL, and then
                        // the final 1014 as well.
                        ServiceInterface.a(msg.c, 1020, cn.jpush.android.util.a.b(context, url), context);

                        allDownloaded = false;
                        break;
                    }
                } else {

                    cn.jpush.android.util.x.f();
                    allDownloaded = false;
                    break;
                }
            }
        } else {

            cn.jpush.android.util.x.f();
        }

        if (allDownloaded) {
            cn.jpush.android.util.x.d();

            return msg;
        }
        cn.jpush.android.util.x.e();
        ServiceInterface.a(msg.c, 1014, context);
        return null;
    }

    /**
     * Fetches one URL and returns the saved path. It returns "" when p.a rejects the URL, context
     * is null, messageId or name is empty, the fetch or save fails, or the name leaves the
     * directory. Of these cases, only a failed fetch is reported (1020).
     */
    static String a(String url, String messageId, String name, Context context) {
        cn.jpush.android.util.x.b();

        String basePath = "";

        if ((p.a(url)) && (context != null) && (!TextUtils.isEmpty(messageId)) && (!TextUtils.isEmpty(name))) {
            byte[] data = cn.jpush.android.util.n.a(url, 5, 5000L, 4);
            if (data != null) {
                try {
                    // resolveLocalPath throws IOException for a name such as ../x whose canonical
                    // path falls outside the directory; the catch then leaves basePath as "".
                    String localPath = resolveLocalPath(cn.jpush.android.util.k.a(context, messageId), name);
                    if (cn.jpush.android.util.m.a(localPath, data, context)) {
                        cn.jpush.android.util.x.b();
                        basePath = localPath;
                    }
                } catch (IOException e) {

                    cn.jpush.android.util.x.j();
                }
            } else {

                ServiceInterface.a(messageId, 1020, cn.jpush.android.util.a.b(context, url), context);
            }
        }
        return basePath;
    }

    public final void a(String dir) {
        this.V = dir;
    }

    /**
     * Joins dir and name, then requires the canonical result to start with the base directory plus
     * a separator. A dir ending in a separator is the base itself; otherwise its parent is. For
     * example, dir /x/m1 and name a.png give /x/m1a.png, checked against base /x. The added
     * separator stops a path under /x2 from matching base /x.
     */
    private static String resolveLocalPath(String dir, String name) throws IOException {
        String path = dir + name;
        File base = (dir.endsWith("/") || dir.endsWith(File.separator))
                ? new File(dir).getCanonicalFile()
                : new File(dir).getAbsoluteFile().getParentFile().getCanonicalFile();
        String prefix = base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator;
        if (!new File(path).getCanonicalPath().startsWith(prefix)) {
            throw new IOException(name);
        }
        return path;
    }

    public final void a(boolean isLocal) {
        this.a_4 = isLocal;
    }

    public abstract void a(Context context);

    /**
     * Subclass hook that b(Context, JSONObject) calls last, with the object from p.a; its result
     * becomes that method's result.
     */
    protected abstract boolean a(Context context, JSONObject json);

    /**
     * Fetches each name, prefixing baseUrl unless the name starts with W[29], and saves it under
     * k.a's directory, or k.b's when isCustom is set. Unlike a(Context, d), a failure does not
     * stop the loop, and the result is false if any file failed. When the guard fails, nothing is
     * fetched and true is returned.
     */
    static boolean a(ArrayList<String> resources, Context context, String baseUrl, String messageId, boolean isCustom) {
        cn.jpush.android.util.x.b();
        boolean allDownloaded = true;

        if ((p.a(baseUrl)) && (context != null) && (resources.size() > 0) && (!TextUtils.isEmpty(messageId))) {
            for (String fileName : resources) {
                String url = fileName;
                if ((fileName != null) && (!fileName.startsWith(W[29]))) {
                    url = baseUrl + fileName;
                }

                byte[] data = cn.jpush.android.util.n.a(url, 5, 5000L, 4);
                if (data != null) {
                    try {
                        // For a name used as a full URL, the saved file name comes from
                        // cn.jpush.android.util.m.c instead of the raw string.
                        if (fileName.startsWith(W[29])) {
                            fileName = cn.jpush.android.util.m.c(fileName);
                        }
                        String localPath;
                        if (!isCustom) {
                            localPath = resolveLocalPath(cn.jpush.android.util.k.a(context, messageId), fileName);
                        } else {
                            localPath = resolveLocalPath(cn.jpush.android.util.k.b(context, messageId), fileName);
                        }

                        if (cn.jpush.android.util.m.a(localPath, data, context)) {
                            cn.jpush.android.util.x.b();
                        } else {
                            cn.jpush.android.util.x.h();
                            allDownloaded = false;
                        }
                    } catch (IOException e) {


                        cn.jpush.android.util.x.h();
                        allDownloaded = false;
                    }
                } else {

                    // Each failed fetch is reported separately with 1020, and the loop goes on to
                    // the next file.
                    ServiceInterface.a(messageId, 1020, cn.jpush.android.util.a.b(context, url), context);
                    allDownloaded = false;
                }
            }

        }
        return allDownloaded;
    }

    // Decodes the obfuscated string table.
    static {
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mod = pos % 5;
                // XORs each char with one of five keys chosen by its position mod 5; XOR undoes
                // itself, so the same transform maps the table both ways.
                chars[pos] = (char) (chars[pos] ^ (mod == 0 ? 110 : mod == 1 ? 105 : mod == 2 ? 13 : mod == 3 ? 30 : 47));
            }
            // intern() makes equal table strings share one instance.
            decoded[index] = new String(chars).intern();
        }
        W = decoded;
    }
}
