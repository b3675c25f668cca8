/*
 * Realm data-access object for UserInfo, built on RealmDao and a DbSession. newModelHolder returns
 * a holder that, as it is created, registers one named ModelField per UserInfo property, each
 * reading and writing through the public getters and setters. Its copy builds a standalone
 * UserInfo with every property carried over. A property added to UserInfo has to be added both to
 * the registered fields and to copy; otherwise neither the field map nor copy carries it.
 */
package com.hikvision.hikconnect.sdk.pre.model.user;

import com.ys.ezdatasource.db.DbSession;
import com.ys.ezdatasource.db.RealmDao;
import com.ys.ezdatasource.db.model.ModelField;
import com.ys.ezdatasource.db.model.ModelHolder;

public class UserInfoDao extends RealmDao<UserInfo, Void> {

    /**
     * Passes UserInfo.class so the base RealmDao knows which model type it serves, together with
     * the given session.
     */
    public UserInfoDao(DbSession mDbSession) {
        super(UserInfo.class, mDbSession);
    }

    @Override
    public ModelHolder<UserInfo, Void> newModelHolder() {
        return new ModelHolder<UserInfo, Void>() {

            {
                // userId
                ModelField userIdModelField = new ModelField<UserInfo, String>("userId") {

                    // Reads through getUserId, so a managed proxy returns the stored value rather
                    // than the raw Java field.
                    @Override
                    public String getFieldValue(UserInfo mOwner) {
                        return mOwner.getUserId();
                    }

                    @Override
                    public void setFieldValue(UserInfo mOwner, String fieldValue) {
                        mOwner.setUserId(fieldValue);
                    }

                };
                // Keyed by getFieldName(), so the field is looked up in fields by its property
                // name string.
                fields.put(userIdModelField.getFieldName(), userIdModelField);

                // username
                ModelField usernameModelField = new ModelField<UserInfo, String>("username") {

                    @Override
                    public String getFieldValue(UserInfo mOwner) {
                        return mOwner.getUsername();
                    }

                    @Override
                    public void setFieldValue(UserInfo mOwner, String fieldValue) {
                        mOwner.setUsername(fieldValue);
                    }

                };
                fields.put(usernameModelField.getFieldName(), usernameModelField);

                // phone
                ModelField phoneModelField = new ModelField<UserInfo, String>("phone") {

                    @Override
                    public String getFieldValue(UserInfo mOwner) {
                        return mOwner.getPhone();
                    }

                    @Override
                    public void setFieldValue(UserInfo mOwner, String fieldValue) {
                        mOwner.setPhone(fieldValue);
                    }

                };
                // phone, like email, password, userCode and nikeName, has no constructor default,
                // so getFieldValue returns null here on a freshly constructed UserInfo.
                fields.put(phoneModelField.getFieldName(), phoneModelField);

                // email
                ModelField emailField = new ModelField<UserInfo, String>("email") {

                    @Override
                    public String getFieldValue(UserInfo mOwner) {
                        return mOwner.getEmail();
                    }

                    @Override
                    public void setFieldValue(UserInfo mOwner, String fieldValue) {
                        mOwner.setEmail(fieldValue);
                    }

                };
                fields.put(emailField.getFieldName(), emailField);

                // rfSessionId
                ModelField rfSessionIdModelField = new ModelField<UserInfo, String>("rfSessionId") {

                    @Override
                    public String getFieldValue(UserInfo mOwner) {
                        return mOwner.getRfSessionId();
                    }

                    @Override
                    public void setFieldValue(UserInfo mOwner, String fieldValue) {
                        mOwner.setRfSessionId(fieldValue);
                    }

                };
                // Stored through setRfSessionId, the same path copy uses, so a managed object is
                // updated through its proxy.
                fields.put(rfSessionIdModelField.getFieldName(), rfSessionIdModelField);

                // sessionid
                ModelField sessionidModelField = new ModelField<UserInfo, String>("sessionid") {

                    @Override
                    public String getFieldValue(UserInfo mOwner) {
                        return mOwner.getSessionid();
                    }

                    @Override
                    public void setFieldValue(UserInfo mOwner, String fieldValue) {
                        mOwner.setSessionid(fieldValue);
                    }

                };
                fields.put(sessionidModelField.getFieldName(), sessionidModelField);

                // loginmode
                ModelField loginmodeModelField = new ModelField<UserInfo, Integer>("loginmode") {

                    // loginmode is the only Integer-typed field; the int from getLoginmode is
                    // boxed on return.
                    @Override
                    public Integer getFieldValue(UserInfo mOwner) {
                        return mOwner.getLoginmode();
                    }

                    @Override
                    public void setFieldValue(UserInfo mOwner, Integer fieldValue) {
                        // fieldValue is unboxed for setLoginmode, so a null value throws
                        // NullPointerException.
                        mOwner.setLoginmode(fieldValue);
                    }

                };
                fields.put(loginmodeModelField.getFieldName(), loginmodeModelField);

                // loginaccount
                ModelField loginaccountModelField = new ModelField<UserInfo, String>("loginaccount") {

                    @Override
                    public String getFieldValue(UserInfo mOwner) {
                        return mOwner.getLoginaccount();
                    }

                    @Override
                    public void setFieldValue(UserInfo mOwner, String fieldValue) {
                        mOwner.setLoginaccount(fieldValue);
                    }

                };
                fields.put(loginaccountModelField.getFieldName(), loginaccountModelField);

                // logintc
                ModelField logintcModelField = new ModelField<UserInfo, String>("logintc") {

                    @Override
                    public String getFieldValue(UserInfo mOwner) {
                        return mOwner.getLogintc();
                    }

                    @Override
                    public void setFieldValue(UserInfo mOwner, String fieldValue) {
                        mOwner.setLogintc(fieldValue);
                    }

                };
                // logintc is registered apart from loginaccount even though getFullLoginAccount
                // joins them; the holder only reads and writes the stored parts.
                fields.put(logintcModelField.getFieldName(), logintcModelField);

                // password
                ModelField passwordModelField = new ModelField<UserInfo, String>("password") {

                    @Override
                    public String getFieldValue(UserInfo mOwner) {
                        return mOwner.getPassword();
                    }

                    @Override
                    public void setFieldValue(UserInfo mOwner, String fieldValue) {
                        mOwner.setPassword(fieldValue);
                    }

                };
                // The password passes through unchanged in both directions, as the stored string.
                fields.put(passwordModelField.getFieldName(), passwordModelField);

                // userCode
                ModelField userCodeModelField = new ModelField<UserInfo, String>("userCode") {

                    @Override
                    public String getFieldValue(UserInfo mOwner) {
                        return mOwner.getUserCode();
                    }

                    @Override
                    public void setFieldValue(UserInfo mOwner, String fieldValue) {
                        mOwner.setUserCode(fieldValue);
                    }

                };
                // userCode maps straight to getUserCode and setUserCode, with no default to fall
                // back on.
                fields.put(userCodeModelField.getFieldName(), userCodeModelField);

                // nikeName
                ModelField nikeNameModelField = new ModelField<UserInfo, String>("nikeName") {

                    @Override
                    public String getFieldValue(UserInfo mOwner) {
                        return mOwner.getNikeName();
                    }

                    @Override
                    public void setFieldValue(UserInfo mOwner, String fieldValue) {
                        mOwner.setNikeName(fieldValue);
                    }

                };
                // nikeName is the last of the twelve properties; with it every UserInfo field has
                // a registered ModelField.
                fields.put(nikeNameModelField.getFieldName(), nikeNameModelField);

            }

            @Override
            public UserInfo copy(UserInfo mOwner) {
                UserInfo userInfo = new UserInfo();
                userInfo.setUserId(mOwner.getUserId());
                userInfo.setUsername(mOwner.getUsername());
                userInfo.setPhone(mOwner.getPhone());
                userInfo.setEmail(mOwner.getEmail());
                userInfo.setRfSessionId(mOwner.getRfSessionId());
                userInfo.setSessionid(mOwner.getSessionid());
                userInfo.setLoginmode(mOwner.getLoginmode());
                userInfo.setLoginaccount(mOwner.getLoginaccount());
                userInfo.setLogintc(mOwner.getLogintc());
                userInfo.setPassword(mOwner.getPassword());
                userInfo.setUserCode(mOwner.getUserCode());
                userInfo.setNikeName(mOwner.getNikeName());
                return userInfo;
            }
        };
    }

}
