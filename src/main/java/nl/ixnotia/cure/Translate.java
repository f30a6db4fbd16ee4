/*
 * Looks up display text for a key, first in the application's translations map and then in the
 * string resource with the same name when the map is null or lacks the key. The Activity overload
 * reaches GlobalClass through getApplication. The Context overload casts the context itself, so it
 * must be given the application object. getIdentifier returns 0 for an unknown name, and
 * getString(0) then throws Resources.NotFoundException.
 */
package nl.ixnotia.cure;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class Translate {

    private static Translate ourInstance = new Translate();

    /**
     * The static lookup methods do not use this shared instance; they work directly on the context
     * they are given.
     */
    public static Translate getInstance() {
        return ourInstance;
    }

    public static String getTranslation(Activity ctx, String languageKey) {
        GlobalClass gc = (GlobalClass) ctx.getApplication();
        if(gc.translations != null) {
            String translation = gc.translations.get(languageKey);
            if(translation != null){
                return translation;
            }else{
                Log.d("NO TRANS: ", languageKey + " + ");
                return ctx.getString(ctx.getResources().getIdentifier(languageKey, "string", ctx.getPackageName()));
            }
        }
        return ctx.getString(ctx.getResources().getIdentifier(languageKey, "string", ctx.getPackageName()));
    }

    public static String getTranslation(Context ctx, String languageKey) {
        GlobalClass gc = (GlobalClass) ctx;
        if(gc.translations != null) {
            String translation = gc.translations.get(languageKey);
            if(translation != null){
                return translation;
            }else{
                Log.d("NO TRANS: ", languageKey + " + ");
                return ctx.getString(ctx.getResources().getIdentifier(languageKey, "string", ctx.getPackageName()));
            }
        }
        return ctx.getString(ctx.getResources().getIdentifier(languageKey, "string", ctx.getPackageName()));
    }
}
