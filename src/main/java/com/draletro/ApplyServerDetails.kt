package com.draletro

/** Stores the profile values loaded from the server on the activity and re-applies them to the form. */
fun applyServerDetails(
    activity: PersonalDetailsActivity,
    firstName: String,
    surname: String,
    srvEmail: String,
    phone: String,
    country: String
) {
    // All five values are stored before applyToForm is called.
    activity.originalFirstName = firstName
    activity.originalSurname   = surname
    activity.originalEmail     = srvEmail
    activity.originalPhone     = phone
    activity.originalCountry   = country
    activity.applyToForm()
}
