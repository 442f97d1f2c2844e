// Stand-in for Google+ people (com.google.android.gms.plus.People). No server is reached: load()
// answers, later on the main thread, with the persons the sign-in stand-in signed in for the ids
// asked (an empty buffer when none has a profile).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class People {

    private static final Map<String, Person> persons = new HashMap<String, Person>();

    People() {
    }

    /** Stand-in plumbing: the sign-in stand-in records the profile of an account it signed in. */
    public static synchronized void addPerson(String id, Person person) {
        persons.put(id, person);
    }

    public PendingResult<LoadPeopleResult> load(GoogleApiClient client, String... personIds) {
        List<Person> found = new ArrayList<Person>();
        synchronized (People.class) {
            for (String id : personIds)
                if (persons.containsKey(id))
                    found.add(persons.get(id));
        }
        return new PendingResult<LoadPeopleResult>(new LoadPeopleResult(new PersonBuffer(found)));
    }

    public static final class LoadPeopleResult {
        private final PersonBuffer personBuffer;

        LoadPeopleResult(PersonBuffer personBuffer) {
            this.personBuffer = personBuffer;
        }

        public PersonBuffer getPersonBuffer() {
            return personBuffer;
        }
    }
}
