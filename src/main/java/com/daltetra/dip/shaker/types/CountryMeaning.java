package com.daltetra.dip.shaker.types;

import com.daltetra.dip.data.geo.CountriesGeoDataLoader;

import java.util.Objects;

public class CountryMeaning extends AbstractAnumMeaning {

    private CountriesGeoDataLoader.CountryGeoData data;

    public CountryMeaning() {
        // The geo data is fetched once per instance and reused by every detects call.
        this.data = CountriesGeoDataLoader.get();
    }

    @Override
    public double detects(String v) {
        if (v == null || v.isEmpty()) return 0;
        // This case-sensitive check runs before the lookup, so "NA" scores 0.01 even if the lookup
        // would match it.
        if (Objects.equals(v, "NA")) {
            // "NA" is often a missing-value marker, so it gets a lower score
            return 0.01;
        }
        return data.lookup(v) != null ? 0.018 : 0;
    }
}
