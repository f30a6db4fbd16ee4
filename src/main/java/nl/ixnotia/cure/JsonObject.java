package nl.ixnotia.cure;

/**
 * Root of the main payload (method=getData), parsed with Gson and kept in gc.jo. The app's own
 * class: Gson's JsonObject is never meant here. response is "OK" for a known address.
 */
class JsonObject {
    private String response;
    private Data data;

    public String getResponse() {
        return response;
    }

    public Data getData() {
        return data;
    }
}
