/*
 * Plain fields for a parsed geocoding reply: a status, plus results that each hold types and named
 * address components.
 */
package com.obnerix.alvomex;

import java.util.List;

public class GeoCodeResponse {

	public List<Results> results;
	public String status;

	public class Results {
		public List<String> types;
		public List<Address_Components> address_components;
	}

	public class Address_Components {
		public String long_name;
		public String short_name;
		public List<String> types;
	}
}
