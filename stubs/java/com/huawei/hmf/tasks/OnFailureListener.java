// Stand-in for Huawei HMF's OnFailureListener.
package com.huawei.hmf.tasks;

public interface OnFailureListener
{
    void onFailure(Exception e);
}
