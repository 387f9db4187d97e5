/*
 * Declares two package-level integer note codes with distinct values, 1 and 2.
 */
package fit.phynix.app.data.local

const val NOTE_DELETE_DROPPED = 2
const val NOTE_EDIT_KEPT_AS_COPY = 1
