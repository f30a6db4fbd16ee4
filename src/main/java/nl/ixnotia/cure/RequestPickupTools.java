package nl.ixnotia.cure;

/**
 * Looks up the address's active pickup registrations in gc.jo. A type matches a record's waste
 * type code, or its name in available_registration_wastetypes, ignoring case.
 */
class RequestPickupTools {

	/** True when the registration for this date and type has been confirmed (confirmed_at set). */
	public static boolean IsConfirmed(GlobalClass gc, String date, String nameType) {
		String confirmedAt = getRegisteredDate(gc, date, nameType).getConfirmed_at();
		return confirmedAt != null && !confirmedAt.isEmpty();
	}

	/** True when an active registration exists for this date and type. */
	public static boolean CheckToggleButtonStatus(GlobalClass gc, String date, String type) {
		return getRegisteredDate(gc, date, type).getDate() != null;
	}

	/** The registration for this date and type, or an empty record when there is none. */
	public static registrationDays getRegisteredDate(GlobalClass gc, String date, String type) {
		registrationPickupData data = gc.jo.getData().getInfo().getRegistrationPickupData();
		for (registrationDays day : data.getRegistered_days()) {
			Object name = data.getAvailable_registration_wastetypes().get(day.getWastetype());
			if (date.equals(day.getDate()) && (type.equalsIgnoreCase(day.getWastetype())
					|| (name != null && type.equalsIgnoreCase(name.toString()))))
				return day;
		}
		return new registrationDays();
	}
}
