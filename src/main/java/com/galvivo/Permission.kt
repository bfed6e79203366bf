package com.galvivo

/**
 * What the permission information screen shows: a heading, the permissions the app uses (by group) and the common
 * notes, as PermissionImpl builds them.
 */
object Permission {
    const val TAG = "Permission"

    enum class PermissionCategory(val id: Int) {
        Phone(0), Storage(1), Contacts(2), Microphone(3), Location(4), Camera(5), Common(6), Other(7)
    }

    class PermissionViewUnitData(
        val title: String,
        val contents: String,
        val nativePermissionName: String,
        val permissionCategory: PermissionCategory
    )

    class PermissionViewData(
        val contents: String,
        val permissions: ArrayList<PermissionViewUnitData>,
        val commons: ArrayList<PermissionViewUnitData>
    )

    interface PermissionViewDataListener {
        fun onPermissionViewData(result: ResultAPI, data: PermissionViewData?)
    }
}
