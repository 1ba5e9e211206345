/*
 * Empty screen that adds nothing to BaseActivity.
 */
package top.btc.pool.activity;

public class ChangePasswordActivity extends BaseActivity {
}
