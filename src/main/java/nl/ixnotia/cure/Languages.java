package nl.ixnotia.cure;

import java.util.ArrayList;

/**
 * Answer of method=languagesList: the languages offered for the postcode.
 */
class Languages {
    private ArrayList<LanguagesEntry> data;

    public ArrayList<LanguagesEntry> getData() {
        return data;
    }
}
