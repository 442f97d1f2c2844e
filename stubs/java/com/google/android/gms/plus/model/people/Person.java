// Stand-in for Google+ Person (com.google.android.gms.plus.model.people): the profile fields the
// app reads (city, gender, birthday); no age range is known.
package com.google.android.gms.plus.model.people;

public final class Person {

    public static final class Gender {
        public static final int MALE = 0;
        public static final int FEMALE = 1;
        public static final int OTHER = 2;
    }

    private final String currentLocation;
    private final int gender;
    private final String birthday;

    public Person(String currentLocation, int gender, String birthday) {
        this.currentLocation = currentLocation;
        this.gender = gender;
        this.birthday = birthday;
    }

    public String getCurrentLocation() {
        return currentLocation;
    }

    public int getGender() {
        return gender;
    }

    public String getAgeRange() {
        return null;
    }

    public String getBirthday() {
        return birthday;
    }
}
