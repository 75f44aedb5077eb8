package app.region

// Regions where consent rules apply: the EU member states, the other EEA states and the United Kingdom.
enum class CountryCode {
    /**
     * Two-letter upper-case names, so a lookup by name with Kotlin's valueOf needs upper-case
     * input.
     */
    AT, BE, BG, HR, CY, CZ, DK, EE, FI, FR, DE, GR, HU, IE, IT, LV, LT, LU, MT, NL, PL, PT, RO, SK, SI, ES, SE,
    IS, LI, NO,
    GB
}
