/*
 * An empty class whose only member is a no-argument constructor.
 */
package solrovo.teacherapp.commonclass;

public class ApiCrypter {

    public ApiCrypter() {
    }
}
