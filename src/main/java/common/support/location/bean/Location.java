/*
 * Public-field holder for one position result: success flag, longitude and latitude, error code
 * and text, and address detail, province and city.
 */
package common.support.location.bean;

public class Location {

	public boolean success;
	
	public double longitude;
	
	public double latitude;
	
	public int errorCode;

	public String errorInfo;
	
	public String locationDetail;
	
	public String province;
	
	public String city;
	
	public Location(){
		
	}

	@Override
	public String toString() {
		// Province and city are left out of this string.
		return "Location{" +
				"success=" + success +
				", longitude=" + longitude +
				", latitude=" + latitude +
				", errorCode=" + errorCode +
				", errorInfo='" + errorInfo + '\'' +
				", locationDetail='" + locationDetail + '\'' +
				'}';
	}
}
