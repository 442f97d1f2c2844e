// Stand-in for Google+ PersonBuffer (com.google.android.gms.plus.model.people): the persons a
// people call answered with.
package com.google.android.gms.plus.model.people;

import java.util.List;

public final class PersonBuffer {

    private final List<Person> persons;

    public PersonBuffer(List<Person> persons) {
        this.persons = persons;
    }

    public Person get(int position) {
        return persons.get(position);
    }
}
