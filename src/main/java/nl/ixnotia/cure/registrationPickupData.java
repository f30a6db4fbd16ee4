package nl.ixnotia.cure;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pickup registration settings of the address. enable_registration_pickup defaults to false;
 * only enable_registration_2FA exactly 1 asks for an e-mail address. The keys of
 * available_registration_wastetypes are waste types. registered_days holds the active
 * registrations.
 */
class registrationPickupData {
    private boolean enable_registration_pickup;
    private Integer enable_registration_2FA;
    private HashMap<String, Object> available_registration_wastetypes;
    private ArrayList<registrationDays> registered_days;

    public boolean getEnable_registration_pickup() {
        return enable_registration_pickup;
    }

    public Integer getEnable_registration_2FA() {
        return enable_registration_2FA;
    }

    public HashMap<String, Object> getAvailable_registration_wastetypes() {
        return available_registration_wastetypes;
    }

    public ArrayList<registrationDays> getRegistered_days() {
        return registered_days;
    }
}
