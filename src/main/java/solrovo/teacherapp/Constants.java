/*
 * Declares no members, so implementing it adds nothing to a class.
 */
package solrovo.teacherapp;

public interface Constants {
}
