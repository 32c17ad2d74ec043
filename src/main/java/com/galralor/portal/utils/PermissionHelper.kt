package com.galralor.portal.utils

class PermissionHelper {
    /**
     * Listener with one callback for each dialog choice, onOk and onCancel.
     */
    interface OnPermissionDialogClickListenter {
        fun onOk()
        fun onCancel()
    }
}
