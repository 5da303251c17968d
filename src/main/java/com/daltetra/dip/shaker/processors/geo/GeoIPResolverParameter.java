/*
 * Holds the settings of the GeoIP resolver, which GeoIPResolverUDF parses from JSON with Gson; the
 * extract flags choose which output columns process emits and in what count.
 */
package com.daltetra.dip.shaker.processors.geo;

import com.daltetra.dip.shaker.model.StepParams;

public class GeoIPResolverParameter implements StepParams {
    private static final long serialVersionUID = -1L;

    public String inCol;
    public String outColPrefix;

    public boolean extract_country;
    public boolean extract_countrycode;
    public boolean extract_region;
    public boolean extract_city;
    public boolean extract_postalcode;
    public boolean extract_latlng;
    public boolean extract_timezone;
    public boolean extract_continentcode;
    public boolean extract_geopoint;
    public boolean extract_countrycode3;

    /**
     * Accepts any combination of values and never throws.
     */
    @Override
    public void validate() throws IllegalArgumentException {}
}
