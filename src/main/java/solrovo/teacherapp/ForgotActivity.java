package solrovo.teacherapp;

/**
 * Screen opened by LoginActivity's forgot-password button. The first commit names only this
 * class, so it shows its title with the back arrow, which leads back to LoginActivity.
 */
public class ForgotActivity extends ModuleScreen {

    @Override
    protected int titleRes() {
        return R.string.forgot_password_heading;
    }

    @Override
    protected Class<?> backTo() {
        return LoginActivity.class;
    }
}
