/*
 * Keeps an in-memory list of signed-in social accounts, one per account type, with the most
 * recently added at the front, and mirrors it to a SQLite table through UserDataBase. init must
 * run first: it stores the Context that getUser, addUser and save rely on, then loads stored rows
 * on a background task and re-adds them through addUser. Each add or remove calls save, which
 * cancels the previous save and rewrites the whole table from the list, with num set to list
 * position. getUser returns the front account, or a cached visitor whose uid is a hash of device
 * identifiers.
 */
package com.zalmetia.social.user;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.baidu.location.BDLocation;
import com.zalmetia.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class User {
    private String name = "";
    private String logo = "";
    private String uid = "";
    private String type = "";
    private boolean isMale = true;
    private long id;
    /**
     * Index from type string to the object held in users; addUser and removeUser keep the two in
     * step, so each type has at most one entry.
     */
    private static Map<String, User> userMaps = new HashMap<String, User>();
    /**
     * Order matters: index 0 is what getUser returns, and each position becomes the stored num on
     * save.
     */
    private static List<User> users = new ArrayList<User>();
    public static BDLocation location;
    /**
     * Position in users at the last save; it is written to the num column and used to order rows
     * on load.
     */
    private int num;
    /**
     * Visitor account, used only while users is empty; it is never added to users.
     */
    private static User user;
    /**
     * Set by init and save; getUser needs it to build the visitor, and addUser and removeUser pass
     * it to save.
     */
    private static Context context;
    private static UserDataBase userDataBase = new UserDataBase();

    /**
     * When every account has been removed, this returns the same cached visitor again rather than
     * building a new one.
     */
    public static synchronized User getUser() {

        if (users.size() > 0) {
            return users.get(0);
        } else {
            if (user == null) {
                user = new User();
                user.setName(context.getString(R.string.visitor));
                user.setType(UserType.Visitor.name());
                user.setUid(getDeviceId(context));
                user.setMale(true);
            }
            return user;
        }
    }


    /**
     * Merges by type: if an account of the same type exists, its fields are overwritten in place
     * and it moves to the front, so references already held see the new values; otherwise the new
     * object goes first. For example [QQ, Sina] plus a Sina login gives [Sina, QQ]. Every non-null
     * call ends with a full save.
     */
    private synchronized static void addUser(User user) {
        if (user != null) {
            if (userMaps.containsKey(user.getType())) {
                User _user = userMaps.get(user.getType());
                if (_user != null) {
                    _user.setName(user.getName());
                    _user.setType(user.getType());
                    _user.setUid(user.getUid());
                    _user.setLogo(user.getLogo());
                    _user.setMale(user.isMale);
                    // Removing before add(0) moves the entry to the front; without it the same
                    // object would be in the list twice.
                    users.remove(_user);
                    users.add(0, _user);
                } else {
                    users.add(0, user);
                    userMaps.put(user.getType(), user);
                }
            } else {
                users.add(0, user);
                userMaps.put(user.getType(), user);
            }
            save(context);
        }

    }

    /**
     * Only the latest load is tracked; a new init cancels the one before it.
     */
    private static InitTask initTask;

    /**
     * Cancelling the old task means its onPostExecute does not run, so its rows are not added
     * twice. On API 11 and later each call gets its own cached thread pool, so the task does not
     * wait behind other AsyncTasks on the shared serial executor.
     */
    public static void init(Context ctx) {
        context = ctx;
        if (initTask != null) {
            initTask.cancel(true);
        }
        initTask = new InitTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            initTask.executeOnExecutor(Executors.newCachedThreadPool());
        } else {
            initTask.execute();
        }
    }

    private static SaveTask saveTask;

    /**
     * Same pattern as init: the previous SaveTask is cancelled and a fresh one rewrites the table
     * from the list as it stands when it runs.
     */
    public static void save(Context ctx) {
        context = ctx;
        if (saveTask != null) {
            saveTask.cancel(true);
        }
        saveTask = new SaveTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            saveTask.executeOnExecutor(Executors.newCachedThreadPool());
        } else {
            saveTask.execute();
        }
    }

    /**
     * The mapping is dropped and a save made only when the type is mapped and its object is
     * actually in users; a null or unknown type changes nothing.
     */
    public synchronized static void removeUser(String type) {
        if (type != null) {
            if (userMaps.containsKey(type)) {
                User user = userMaps.get(type);
                if (user != null) {
                    if (users.remove(user)) {
                        userMaps.remove(type);
                        save(context);
                    }
                }
            }
        }

    }

    /**
     * An account is built only for WEIXIN, QQ and SINA, mapped to the Wechat, QQ and Sina types,
     * and only when all four keys uid, gender, name and iconurl are present; any other platform or
     * a missing key adds nothing. isMale is true only when gender equals the literal compared
     * below, so any other value gives false.
     */
    public synchronized static void addUser(Map<String, String> map, SHARE_MEDIA snsPlatform) {
        User user = null;
        if (map != null) {
            if (snsPlatform == SHARE_MEDIA.WEIXIN) {
                if (map.containsKey("uid") && map.containsKey("gender") && map.containsKey("name") && map.containsKey("iconurl")) {
                    user = new User();
                    user.setUid(map.get("uid"));
                    user.setType(UserType.Wechat.name());
                    user.setMale("男".equals(map.get("gender")));
                    user.setName(map.get("name"));
                    user.setLogo(map.get("iconurl"));
                }
            } else if (snsPlatform == SHARE_MEDIA.QQ) {
                if (map.containsKey("uid") && map.containsKey("gender") && map.containsKey("name") && map.containsKey("iconurl")) {
                    user = new User();
                    user.setUid(map.get("uid"));
                    user.setType(UserType.QQ.name());
                    user.setMale("男".equals(map.get("gender")));
                    user.setName(map.get("name"));
                    user.setLogo(map.get("iconurl"));
                }
            } else if (snsPlatform == SHARE_MEDIA.SINA) {
                if (map.containsKey("uid") && map.containsKey("gender") && map.containsKey("name") && map.containsKey("iconurl")) {
                    user = new User();
                    user.setUid(map.get("uid"));
                    user.setType(UserType.Sina.name());
                    user.setMale("男".equals(map.get("gender")));
                    user.setName(map.get("name"));
                    user.setLogo(map.get("iconurl"));
                }
            }
        }

        if (user != null) {
            addUser(user);
        }
    }

    // Builds an upper-case MD5 hex id from the IMEI, build properties and WLAN MAC address.
    public static String getDeviceId(Context context) {
        TelephonyManager TelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String szImei = TelephonyMgr.getDeviceId();

        // Each build field adds one digit, its length mod 10; for example a BOARD of length 17
        // adds 7. Twelve fields after the two-character prefix give a 14-character string.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (
                Build.MODEL.length() % 10)
                + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);

        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        String m_szWLANMAC = wm.getConnectionInfo().getMacAddress();
        // A null IMEI or MAC is concatenated as the text "null", so the hash is still computed.
        String m_szLongID = szImei + "_" + m_szDevIDShort + "_" + m_szWLANMAC;
        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (Throwable e) {
        }
        m.update(m_szLongID.getBytes(), 0, m_szLongID.length());
        byte p_md5Data[] = m.digest();
        String m_szUniqueID = new String();
        // Each byte is masked to 0..255 and values up to 0xF get a leading zero, so 0x0A becomes
        // "0a"; the 16-byte digest yields 32 hex characters, upper-cased below.
        for (int i = 0; i < p_md5Data.length; i++) {
            int b = (0xFF & p_md5Data[i]);
            if (b <= 0xF)
                m_szUniqueID += "0";
            m_szUniqueID += Integer.toHexString(b);
        }
        m_szUniqueID = m_szUniqueID.toUpperCase();

        return m_szUniqueID;

    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * Clears the table and inserts each account with num equal to its index, so the front account
     * is stored as num 0. Any error is swallowed and the result is 1 either way.
     */
    static class SaveTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            try {
                userDataBase.clearUsers(context);
                if (users != null && users.size() > 0) {
                    for (int i = 0; i < users.size(); i++) {
                        users.get(i).setNum(i);
                        userDataBase.addUser(context, users.get(i));
                    }
                }
            } catch (Throwable e) {
            }


            return 1;
        }


        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

        }

    }

    /**
     * Reads every row ordered by num; on failure it returns null, which onPostExecute treats as
     * nothing to add. Each row re-added there goes through addUser and so triggers a save.
     */
    static class InitTask extends AsyncTask<Void, Void, List<User>> {
        @Override
        protected List<User> doInBackground(Void... params) {
            List<User> result = null;
            try {
                result = userDataBase.getUsers(context);
            } catch (Throwable e) {
            }

            return result;
        }

        @Override
        protected void onPostExecute(List<User> result) {
            // Runs on the main thread. Rows arrive ordered by num ascending and addUser puts each
            // at the front, so they are added last to first to keep the stored order.
            if (result != null && result.size() > 0) {
                try {
                    for (int i = result.size() - 1; i >= 0; i--) {
                        addUser(result.get(i));
                    }

                } catch (Throwable e) {
                }

            }
            super.onPostExecute(result);
        }
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }




    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isMale() {
        return isMale;
    }

    public void setMale(boolean male) {
        isMale = male;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
