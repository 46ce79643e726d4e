/*
 * Login page: the button sends the typed name and password as a POST form to the login URL, and
 * the answer decides what happens. A response whose code equals CODE_2000 is saved with
 * Util.saveUserTO and closes the activity; any other response shows its message in a toast.
 * Network and parse failures show a fixed failure toast.
 */
package com.dorrevik.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrevik.Dorrevik;
import com.dorrevik.data.ApiUrls;
import com.dorrevik.data.net.BaseJsonRequest;
import com.dorrevik.data.net.RequestManager;
import com.dorrevik.data.to.UserTO;
import com.dorrevik.util.ResIds;
import com.dorrevik.util.SdkConstants;
import com.dorrevik.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页面
 */
public class LoginFragment extends SdkFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResIds.layout.sdk_login, container, false);
        final EditText user = (EditText) view.findViewById(ResIds.id.login_user);
        final EditText password = (EditText) view.findViewById(ResIds.id.login_password);
        view.findViewById(ResIds.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed but the password is not, so spaces in a password are sent as
                // typed.
                login(user.getText().toString().trim(), password.getText().toString());
            }
        });
        return view;
    }

    private void login(String userName, String password) {
        // Sent as the form body, not the query string, through BaseJsonRequest.getParams.
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", Dorrevik.getAppId());
        params.put("user_name", userName);
        params.put("password", password);
        RequestManager.addRequest(getActivity(), new BaseJsonRequest<UserTO>(Request.Method.POST, ApiUrls.getLoginUrl(),
                new Response.Listener<UserTO>() {
                    @Override
                    public void onResponse(UserTO response) {
                        // Only this code counts as success; any other code, or a null response
                        // from an empty body, goes to the toast branch.
                        if (response != null && response.getCode() == SdkConstants.CODE_2000) {
                            // Saved before finishing, so pages opened later, such as the lottery
                            // page, read this user's id and token.
                            Util.saveUserTO(getActivity(), response);
                            getActivity().finish();
                        } else {
                            // Shows the server's msg, or the fixed failure text when the body
                            // parsed to null.
                            Toast.makeText(getActivity(), response != null ? response.getMsg() : "登录失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Called both for transport failures and for the ParseError that
                        // BaseJsonRequest returns on bad JSON.
                        Toast.makeText(getActivity(), "登录失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                }, params, UserTO.class));
    }
}
