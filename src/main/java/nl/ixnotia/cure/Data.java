/*
 * Has only getters, so its values come from deserialization. Gson fills it through JsonObject when
 * DeviceSelector parses the stored JSON. Field names are the JSON keys, so renaming one stops that
 * key from being read.
 */
package nl.ixnotia.cure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The "data" part of the main payload. translationMap, pushData and afvalABC may be null;
 * ophaaldagen and scheidingsinfo are read only by AfvalParser. gemeente "NOK" means no
 * municipality.
 */
class Data {
    private String gemeente;
    private Info info;
    private ResponseData<HashMap<String, String>> translationMap;
    private ResponseData<List<MededelingenEntry>> mededelingen;
    private pushData pushData;
    private ResponseData<List<GemeenteEntry>> uwgemeente;
    /**
     * Term to icon names. AfvalAbcView reads it directly; it is not wrapped in ResponseData.
     */
    private HashMap<String, ArrayList<String>> afvalABC;
    /**
     * Holds nextYear, which AfvalParser and DrawerActivity.nextYear read.
     */
    private Options options;
    private ResponseData<List<TipEntry>> tips;
    private ResponseData<Object> postcodeContainers;
    private ResponseData<String> meerweten;
    private ResponseData<String> overafval;
    /**
     * AfvalParser copies getData() from these two and treats a null wrapper or a null list as
     * empty.
     */
    private ResponseData<ArrayList<OphaaldagenEntry>> ophaaldagen;
    private ResponseData<ArrayList<ScheidingsinfoEntry>> scheidingsinfo;

    public String getGemeente() {
        return gemeente;
    }

    public Info getInfo() {
        return info;
    }

    public ResponseData<HashMap<String, String>> getTranslationMap() {
        return translationMap;
    }

    public ResponseData<List<MededelingenEntry>> getMededelingen() {
        return mededelingen;
    }

    public pushData getPushData() {
        return pushData;
    }

    public ResponseData<List<GemeenteEntry>> getUwgemeente() {
        return uwgemeente;
    }

    /**
     * Returns the field itself, so callers share the map.
     */
    public HashMap<String, ArrayList<String>> getAfvalABC() {
        return afvalABC;
    }

    public Options getOptions() {
        return options;
    }

    public ResponseData<List<TipEntry>> getTips() {
        return tips;
    }

    public ResponseData<Object> getPostcodeContainers() {
        return postcodeContainers;
    }

    public ResponseData<String> getMeerweten() {
        return meerweten;
    }

    public ResponseData<String> getOverafval() {
        return overafval;
    }

    public ResponseData<ArrayList<OphaaldagenEntry>> getOphaaldagen() {
        return ophaaldagen;
    }

    public ResponseData<ArrayList<ScheidingsinfoEntry>> getScheidingsinfo() {
        return scheidingsinfo;
    }
}
