/*
 * Declares an empty public class with no fields or methods.
 */
package com.briletro.journal.riji.db;

public class DBType {

}
