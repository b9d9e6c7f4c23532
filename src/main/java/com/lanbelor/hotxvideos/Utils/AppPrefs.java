/*
 * Stores the app's saved favourites, subscribed channels and login details in Android
 * SharedPreferences. Favourites and channels are kept as Gson JSON arrays under fixed keys in one
 * preference file. Each add or remove reads the whole list, changes it in memory and writes the
 * whole list back. The login user, login type, user id, login and skip flags and region code go to
 * a second file, while the two static helpers use the app's default preferences. Add and subscribe
 * report an already stored entry only through the public flags favouriteExists and channelExists,
 * so a caller must read the flag on the same instance right after the call.
 */
package com.lanbelor.hotxvideos.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanbelor.hotxvideos.Activity.FavouritelistActivity;
import com.lanbelor.hotxvideos.Data.DataClasses.ChannelList;
import com.lanbelor.hotxvideos.Data.DataClasses.FavList;
import com.lanbelor.hotxvideos.Data.DataClasses.Users;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppPrefs {
    public static final String hotXVideosPrefFile = "HotXVideosPref";
    public static final String favouriteKey = "Favourite";
    public static final String channelKey = "Channel";

    public static final String instaPrefFile = "InstaPref";
    public static final String userIdKey = "user_id";
    public static final String loggedinUserKey = "LoggedinUser";
    public static final String loginStatusKey = "LoginStatus";
    public static final String loginTypeKey = "logintype";
    public static final String skipStatusKey = "SkipStatus";
    /**
     * Set on every addFavourite call: true when the video was already saved and nothing was
     * written, false when it was just added. It starts false, so reading it before any call says
     * nothing about the stored data.
     */
    public Boolean favouriteExists = false;
    /**
     * Set on every subscribeChannel call, with the same meaning as favouriteExists but for
     * channels.
     */
    public Boolean channelExists = false;
    public static final String regionCodeKey = "RegionCode";

    /**
     * Video addresses are compared ignoring case, so "ABC" and "abc" count as one favourite.
     * Example: with saved addresses "x1" and "X2", adding "x2" stops at index 1, sets
     * favouriteExists true, and neither saves nor shows a toast. Adding "x3" instead appends it as
     * the third entry and saves all three.
     */
    public void addFavourite(Context context, FavList favourite) {
        List<FavList> favouriteList = getFavourites(context);
        if (favouriteList == null) {
            favouriteList = new ArrayList<FavList>();
        }

        Boolean _isAvailable = false;
        for (int i = 0; i < favouriteList.size(); i++) {
            // A comparison that throws is printed and that entry is skipped, so the search goes on
            // to the next entry.
            try {
                if (favouriteList.get(i).getvideoaddress().equalsIgnoreCase(favourite.getvideoaddress())) {
                    _isAvailable = true;
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (_isAvailable) {
            favouriteExists = true;
        } else {
            favouriteExists = false;
            favouriteList.add(favourite);
            saveFavourites(context, favouriteList);
            Toast.makeText(context, "Added to Favourite Videos", Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Walks the saved list up to the first entry whose address matches ignoring case, removes only
     * that one, saves and stops. Breaking right after the removal means the index shift it causes
     * never affects the loop.
     */
    public void removeFavourite(Context context, FavList favourite) {
        ArrayList<FavList> favouriteList = getFavourites(context);
        if (favouriteList != null) {

            int _idx = 0;
            while (_idx < favouriteList.size()) {
                try {
                    if (favouriteList.get(_idx)
                            .getvideoaddress()
                            .equalsIgnoreCase(favourite.getvideoaddress()) || favouriteList.get(_idx)
                            .getvideoaddress()
                            .equalsIgnoreCase(null)) {
                        favouriteList.remove(favouriteList.get(_idx));
                        saveFavourites(context, favouriteList);
                        // The favourites screen's list is refreshed only when it was opened.
                        if (FavouritelistActivity.favouriteAdapter != null)
                            FavouritelistActivity.favouriteAdapter.refresh();
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    favouriteList.remove(favouriteList.get(_idx));
                    saveFavourites(context, favouriteList);
                    break;
                }
                _idx++;
            }
        }
    }



    /**
     * Replaces the whole stored array with the given list. apply() writes to disk asynchronously,
     * but the in-memory preferences change at once, so a getFavourites call right after already
     * sees the new list.
     */
    public void saveFavourites(Context context, List<FavList> favourites) {
        final SharedPreferences sharedPrefs = context.getSharedPreferences(hotXVideosPrefFile, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new Gson();
        String jsonFavorites = gson.toJson(favourites);
        editor.putString(favouriteKey, jsonFavorites);
        editor.apply();
    }

    /**
     * Returns an empty list, not null, when nothing has been saved yet. Arrays.asList gives a
     * fixed-size view, so it is copied into an ArrayList that callers can add to and remove from
     * before saving.
     */
    public ArrayList<FavList> getFavourites(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(hotXVideosPrefFile, Context.MODE_PRIVATE);
        ArrayList<FavList> favorites;

        if (prefs.contains(favouriteKey)) {
            String jsonFavorites = prefs.getString(favouriteKey, null);
            Gson gson = new Gson();
            FavList[] favoriteItems = gson.fromJson(jsonFavorites, FavList[].class);
            List<FavList> favoritestemp = Arrays.asList(favoriteItems);
            favorites = new ArrayList<FavList>(favoritestemp);
        } else {
            favorites = new ArrayList<FavList>();
        }

        return favorites;
    }




    /**
     * Same read, check and append flow as addFavourite, but the duplicate key is the channel's
     * check value compared ignoring case, and there is no try around the comparison.
     */
    public void subscribeChannel(Context context, ChannelList channels) {
        List<ChannelList> channelList = getChannels(context);
        if (channelList == null) {
            channelList = new ArrayList<ChannelList>();
        }

        Boolean _isAvailable = false;
        for (int i = 0; i < channelList.size(); i++) {

            if (channelList.get(i).getCheck().equalsIgnoreCase(channels.getCheck())) {
                _isAvailable = true;
                break;
            }
        }


        if (_isAvailable) {
            channelExists = true;


        } else {
            channelExists = false;
            channelList.add(channels);
            saveChannels(context, channelList);
            Toast.makeText(context, "Subscribed", Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Overwrites the whole channel array, in the same file as the favourites but under its own
     * key.
     */
    public void saveChannels(Context context, List<ChannelList> channels) {
        final SharedPreferences sharedPrefs = context.getSharedPreferences(hotXVideosPrefFile, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = sharedPrefs.edit();
        Gson gson = new Gson();
        String jsonChannels = gson.toJson(channels);
        editor.putString(channelKey, jsonChannels);
        editor.apply();
    }

    /**
     * Like getFavourites, this gives an empty mutable list when the key is absent.
     */
    public ArrayList<ChannelList> getChannels(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(hotXVideosPrefFile, Context.MODE_PRIVATE);
        ArrayList<ChannelList> channels;

        if (prefs.contains(channelKey)) {
            String jsonChannels = prefs.getString(channelKey, null);
            Gson gson = new Gson();
            ChannelList[] channelItems = gson.fromJson(jsonChannels, ChannelList[].class);
            List<ChannelList> channelstemp = Arrays.asList(channelItems);
            channels = new ArrayList<ChannelList>(channelstemp);
        } else {
            channels = new ArrayList<ChannelList>();
        }

        return channels;
    }


    /**
     * Removes the first channel whose check value matches ignoring case, saves and stops; nothing
     * is written when no entry matches.
     */
    public void unsubscribeChannel(Context context, ChannelList channels) {
        ArrayList<ChannelList> channelList = getChannels(context);
        if (channelList != null) {
            for (int i = 0; i < channelList.size(); i++) {
                if (channelList.get(i).getCheck().equalsIgnoreCase(channels.getCheck())) {
                    channelList.remove(channelList.get(i));
                    saveChannels(context, channelList);
                    break;
                }
            }

        }
    }

    //save logged in user info
    public void saveLoggedInUser(Context _context, Users _loggedUser, String _loggedInType) {
        SharedPreferences _pref = _context.getSharedPreferences(instaPrefFile,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor _editor = _pref.edit();
        Gson _gson = new Gson();
        String _json = _gson.toJson(_loggedUser);
        // Both branches leave the same stored result: within one editor the later put replaces the
        // earlier remove, so the user JSON and the login type always hold the new values.
        if (_pref.contains(loggedinUserKey)) {

            _editor.remove(loggedinUserKey);
            _editor.remove(loginTypeKey);
            _editor.putString(loggedinUserKey, _json);
            _editor.putString(loginTypeKey, _loggedInType);
            _editor.apply();
        } else {
            _editor.putString(loggedinUserKey, _json);
            _editor.putString(loginTypeKey, _loggedInType);
            _editor.apply();
        }
    }



    /**
     * Gives an empty string rather than null when no id has been saved.
     */
    public String getUserId(Context _context) {
        SharedPreferences _pref = _context.getSharedPreferences(instaPrefFile, Context.MODE_PRIVATE);
        String temp;
        if (_pref.contains(userIdKey)) {
            temp = _pref.getString(userIdKey, null);
        } else {
            temp = "";
        }
        return temp;
    }

    //save login status of user
    public void setLoginStatus(Context _context, boolean flag) {
        SharedPreferences _pref = _context.getSharedPreferences(instaPrefFile,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor _editor = _pref.edit();
        _editor.putBoolean(loginStatusKey, flag);
        _editor.apply();
    }


    //log in status of user
    public boolean getLoginStatus(Context _context) {
        SharedPreferences _pref = _context.getSharedPreferences(instaPrefFile,
                Context.MODE_PRIVATE);
        boolean temp;
        // The stored flag is read only when the key exists, so the true default is never used, and
        // a user who never set a status gets false.
        if (_pref.contains(loginStatusKey)) {
            temp = _pref.getBoolean(loginStatusKey, true);
        } else {
            temp = false;
        }
        return temp;
    }

    //skip status of user for login
    public boolean getSkipStatus(Context _context) {
        SharedPreferences _pref = _context.getSharedPreferences(instaPrefFile,
                Context.MODE_PRIVATE);
        boolean temp;
        // An unset skip flag reads as false, the same way as the login flag.
        if (_pref.contains(skipStatusKey)) {
            temp = _pref.getBoolean(skipStatusKey, true);
        } else {
            temp = false;
        }
        return temp;
    }

    //save skip status of user for login
    public void setSkipStatus(Context _context, Boolean skipStatus) {
        SharedPreferences _pref = _context.getSharedPreferences(instaPrefFile,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor _editor = _pref.edit();
        // The first apply only removes the old value; the same editor then puts the new one and
        // applies again, so the key ends up holding skipStatus either way.
        if (_pref.contains(skipStatusKey)) {
            _editor.remove(skipStatusKey);
            _editor.apply();
        }
        _editor.putBoolean(skipStatusKey, skipStatus);
        _editor.apply();
    }


    //get logged in user info
    public Users getLoggedInUser(Context _context) {
        // With no saved user this returns a new empty Users object rather than null.
        Users temp;

        SharedPreferences _pref = _context.getSharedPreferences(instaPrefFile,
                Context.MODE_PRIVATE);
        if (_pref.contains(loggedinUserKey)) {
            String _json = _pref.getString(loggedinUserKey, "");
            Gson _gson = new Gson();
            temp = _gson.fromJson(_json, Users.class);
        } else {
            temp = new Users();
        }
        return temp;
    }

    //save user ID
    public void setUserId(Context _context, String Id) {
        SharedPreferences _pref = _context.getSharedPreferences(instaPrefFile, Context.MODE_PRIVATE);

        SharedPreferences.Editor _editor = _pref.edit();


        // Same remove, then put sequence as setSkipStatus; the key ends up holding Id whether or
        // not it existed before.
        if (_pref.contains(userIdKey)) {
            _editor.remove(userIdKey);
            _editor.apply();

        }

        _editor.putString(userIdKey, Id);
        _editor.apply();
    }

    /**
     * Writes to the app's default preference file, not to either named file, and uses commit(),
     * which writes synchronously on the calling thread.
     */
    public static void putDefaultPreference(Context _context, String tag, String val) {
        SharedPreferences _prefs = PreferenceManager
                .getDefaultSharedPreferences(_context);
        SharedPreferences.Editor _editor = _prefs.edit();
        _editor.putString(tag, val);
        _editor.commit();
    }

    /**
     * Returns _defaultvalue when the tag has never been written.
     */
    public static String getDefaultPreference(Context _context, String tag,
            String _defaultvalue) {
        SharedPreferences _prefs = PreferenceManager
                .getDefaultSharedPreferences(_context);
        return _prefs.getString(tag, _defaultvalue);
    }

    //get user LogInType
    public String getLoginType(Context _context) {
        SharedPreferences _pref = _context.getSharedPreferences(instaPrefFile,
                Context.MODE_PRIVATE);
        String temp;
        // Empty string until saveLoggedInUser has run, since that method writes this key together
        // with the user.
        if (_pref.contains(loginTypeKey)) {
            temp = _pref.getString(loginTypeKey, "");
        } else {
            temp = "";
        }
        return temp;
    }

    //set region code
    public void setRegionCode(Context _context, String code) {
        SharedPreferences _pref = _context.getSharedPreferences(instaPrefFile,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor _editor = _pref.edit();
        _editor.putString(regionCodeKey, code);
        _editor.apply();
    }

    //get region code
    public String getRegionCode(Context _context) {
        SharedPreferences _pref = _context.getSharedPreferences(instaPrefFile,
                Context.MODE_PRIVATE);
        String temp;
        // Empty string when no region was set; otherwise whatever setRegionCode stored last.
        if (_pref.contains(regionCodeKey)) {
            temp = _pref.getString(regionCodeKey, null);
        } else {
            temp = "";
        }
        return temp;
    }

}
