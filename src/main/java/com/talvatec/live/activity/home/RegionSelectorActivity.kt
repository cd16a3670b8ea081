/*
 * Lets the user bind to a shop, a department and a group, either by scanning a QR code or by
 * picking from a three-level tree fetched from the server. On start it loads the tree, shows one
 * radio button per shop, and each click fills the next column from the clicked node's children
 * while clearing any deeper picks. The picks live in selectedShop, selectedDepartment and
 * selectedGroup. The confirm button reads them, while the scan result supplies the IDs directly,
 * and both paths end in bindStore. Loading, picking, scanning and binding all report progress
 * through the single status view tvSelectionResult.
 */
package com.talvatec.live.activity.home

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import android.view.View
import android.widget.RadioButton
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.talvatec.live.R
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.cache.AppCacheManager
import com.talvatec.live.databinding.DialogSelectStoreBinding
import com.talvatec.live.model.ApiResponse
import com.talvatec.live.model.ShopTree
import com.talvatec.live.network.ApiClient
import com.talvatec.live.network.apiJModel
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegionSelectorActivity : BaseActivity<DialogSelectStoreBinding>() {
    /**
     * Set in initView before any request, because every request header reads cache.token from it.
     */
    private lateinit var cache: AppCacheManager
    /**
     * Replaced as a whole on each successful load, and it backs the first column of buttons.
     */
    private val shops = mutableListOf<ShopTree>()// 存储门店数据
    // 当前选中的门店、部门和分组
    private var selectedShop: ShopTree? = null
    private var selectedDepartment: ShopTree? = null
    private var selectedGroup: ShopTree? = null
    // 保存上一次选中的RadioButton ID
    private var lastShopRadioId = -1
    private var lastDepartmentRadioId = -1
    private var lastGroupRadioId = -1
    override fun getLayoutRes(): Int = R.layout.dialog_select_store

    override fun initView() {
        // Must come before loadDataFromNetwork, which reads cache.token; reading the lateinit
        // field earlier would throw.
        cache = AppCacheManager.getInstance(this)
        binding.btnSccn.setOnClickListener {
            // When permission is already held, the scan starts at once; otherwise the answer
            // arrives in onRequestPermissionsResult, which starts the scan only on a grant.
            if (checkCameraPermission()) {
                startScanActivity()
            } else {
                requestCameraPermission()
            }
        }
        loadDataFromNetwork()
        setupListeners()
    }

    override fun initData() {
    }
    // 摄像头权限检查
    private fun checkCameraPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    }
    // 请求摄像头权限
    private fun requestCameraPermission() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.CAMERA),
            RegionSelectorActivity.CAMERA_PERMISSION_REQUEST_CODE
        )
    }
    // 启动扫描Activity
    private fun startScanActivity() {
        val intent = Intent(this, ScanQRActivity::class.java)
        startActivityForResult(intent, RegionSelectorActivity.REQUEST_SCAN)
    }
    // 处理权限申请结果
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == RegionSelectorActivity.CAMERA_PERMISSION_REQUEST_CODE) {
            // The result array can be empty when the permission request is interrupted, so a
            // length check comes before reading index 0.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限被授予，启动扫描
                startScanActivity()
            } else {
                Toast.makeText(this, "需要相机权限才能扫描二维码", Toast.LENGTH_SHORT).show()
            }
        }
    }
    // 处理扫描结果
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, cancelled scans and missing data are ignored, and so is a null
        // scan_result extra, with no change to the status text.
        if (requestCode == RegionSelectorActivity.REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
            val scanResult = data.getStringExtra("scan_result")
            if (scanResult != null) {
                try {
                    val json = JSONObject(scanResult)
                    // optInt yields 0 for a missing key or one that can't be read as a number, so
                    // 0 here means the field is absent.
                    val shopId = json.optInt("shopID", 0)
                    val userId = json.optInt("userID", 0)
                    val groupId = json.optInt("groupID", 0)
                    val userType = json.optInt("userType", 0)
                    // Example: {"shopID":5,"userID":7,"groupID":9,"userType":2} calls bindStore(5,
                    // 7, 9, ""); the same text with userType 1 or without groupID shows the scan
                    // error instead.
                    if (userType == 2 && shopId != 0 && userId != 0 && groupId != 0) {
                        bindStore(shopId, userId, groupId, "")
                    } else {
                        binding.tvSelectionResult.text = "扫码错误"
                    }

                } catch (e: JSONException) {
                    // Reached when the scanned text is not a JSON object at all.
                    binding.tvSelectionResult.text = "扫码错误"
                }
            }
        }
    }
    /**
     * The shop, department and group IDs arrive here from either the scan path or the confirm
     * button. Binds as the home page's scan does: on success the message is the new token.
     */
    private fun bindStore(shopId: Int,userId: Int,groupId: Int,tableName: String){
        // Shown while the request runs; the callback always replaces it with either success or
        // failure text.
        binding.tvSelectionResult.text = "正在绑定..."
        ApiClient.getApiService().bindingUser("bearer ${cache.token}", shopId, userId, groupId, 0f, 0f)
            .enqueue(object : Callback<apiJModel> {
                override fun onResponse(call: Call<apiJModel>, response: Response<apiJModel>) {
                    val res = response.body()
                    // Success needs an HTTP success status, a non-null body and code 0; every
                    // other combination gets the same message as a network failure.
                    if (response.isSuccessful && res != null && res.code == 0) {
                        // The stored token is replaced with the returned message before fetchUser
                        // runs, so that call and later requests carry the new token.
                        cache.setToken(res.message)
                        cache.fetchUser(1)
                        binding.tvSelectionResult.text = getString(R.string.store_binding_success)
                    } else {
                        bindingFailure()
                    }
                }

                override fun onFailure(call: Call<apiJModel>, t: Throwable) {
                    bindingFailure()
                }
            })
    }
    // 绑定状态
    private fun bindingFailure(){
        binding.tvSelectionResult.text = "绑定出错，请重新绑定"
    }
    // 从网络加载数据
    private fun loadDataFromNetwork() {
        // 显示加载中提示
        binding.tvSelectionResult.text = "正在加载数据..."
        // 使用 ApiClient 创建 ApiService
        val apiService = ApiClient.getApiService()
        val call = apiService.closeShops(
            "bearer ${cache.token}",
            3
        )
        call.enqueue(object : Callback<ApiResponse<List<ShopTree>>> {
            override fun onResponse(
                call: Call<ApiResponse<List<ShopTree>>>,
                response: Response<ApiResponse<List<ShopTree>>>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    // The body was checked for null just above, and it is read again here for the
                    // code and data.
                    val apiResponse = response.body()!!
                    if (apiResponse.code == 0) {
                        // 网络数据加载成功
                        shops.clear()
                        apiResponse.data?.let { shops.addAll(it) }
                        setupShops()// 设置门店数据到界面
                        binding.tvSelectionResult.text = "请先点选门店，请依次进行选择"
                    } else {
                        // API返回错误
                        Log.e("RegionSelectorActivity", "API返回错误: ${apiResponse.message}")
                        binding.tvSelectionResult.text = "加载数据失败: ${apiResponse.message}"
                    }
                } else {
                    // 响应不成功
                    Log.e("RegionSelectorActivity", "响应不成功: ${response.message()}")
                    // HTTP error statuses land here, and only the status message is shown, not the
                    // error body.
                    binding.tvSelectionResult.text = "加载数据失败: ${response.message()}"
                }
            }
            override fun onFailure(call: Call<ApiResponse<List<ShopTree>>>, t: Throwable) {
                // 网络请求失败
                Log.e("RegionSelectorActivity", "网络请求失败", t)
                binding.tvSelectionResult.text = "网络请求失败: ${t.message}"
            }
        })
    }
    // 设置门店数据
    private fun setupShops() {
        // Removes the buttons from any earlier load so that each shop appears once.
        binding.llProvinceContainer.removeAllViews()

        // 为每个门店创建RadioButton
        for ((index, shop) in shops.withIndex()) {
            val radioButton = createRadioButton(shop, index, 1)// 1表示第一层级（门店）
            binding.llProvinceContainer.addView(radioButton)
        }
    }
    // 创建RadioButton
    private fun createRadioButton(shop: ShopTree, index: Int, level: Int): RadioButton {
        // Inflated without a parent, so the container gives the button default layout params when
        // it is added.
        val radioButton = layoutInflater.inflate(R.layout.item_radio_button, null) as RadioButton
        // A fresh unique id per button is what clearOtherSelections compares against to tell the
        // clicked button from its siblings.
        radioButton.id = View.generateViewId()
        radioButton.text = shop.title
        // Two tags travel with the button: the plain tag holds the tree node and tag_level holds
        // the level. handleRadioSelection reads both back.
        radioButton.tag = shop // 将数据对象绑定到tag
        radioButton.setTag(R.id.tag_level, level) // 存储层级信息

        // 设置点击事件
        radioButton.setOnClickListener { view ->
            handleRadioSelection(view)
        }

        return radioButton
    }
    // 处理单选按钮点击事件
    private fun handleRadioSelection(view: View) {
        val radioButton = view as RadioButton
        val shop = radioButton.tag as ShopTree
        // The level decides which container and which selected field the click affects.
        val level = radioButton.getTag(R.id.tag_level) as Int

        // 清除同级别中其他RadioButton的选择
        clearOtherSelections(level, radioButton.id)

        // 根据层级处理数据
        when (level) {
            // Example: with shop A, department B and group C picked, clicking shop D rebuilds the
            // department column from D's children and nulls B and C, so the status line reads just
            // "已选择：D".
            1 -> {
                // 选中门店
                selectedShop = shop
                // 显示部门数据
                showDepartments(shop)
                // 清除部门和分组的选择
                clearSelections(2)
                // The group column still holds the previous department's buttons at this point
                // (only hidden), so they are unchecked here as well.
                clearSelections(3)
            }
            2 -> {
                // 选中部门
                selectedDepartment = shop
                // 显示分组数据
                showGroups(shop)
                // 清除分组的选择
                clearSelections(3)
            }
            // Groups are leaves, so nothing below them is rebuilt or cleared.
            3 -> {
                // 选中分组
                selectedGroup = shop
            }
        }

        // 更新选择结果显示
        updateResultText()
    }
    // 清除同级别中其他RadioButton的选择
    private fun clearOtherSelections(level: Int, selectedId: Int) {
        // Only the container for the clicked level is scanned; any other level value does nothing.
        when (level) {
            1 -> {
                // 清除门店级别的其他选择
                for (i in 0 until binding.llProvinceContainer.childCount) {
                    val child = binding.llProvinceContainer.getChildAt(i) as RadioButton
                    if (child.id != selectedId) {
                        // The clicked button itself is skipped, so it keeps the checked state its
                        // own click gave it.
                        child.isChecked = false
                    }
                }
                lastShopRadioId = selectedId
            }
            2 -> {
                // 清除部门级别的其他选择
                for (i in 0 until binding.llCityContainer.childCount) {
                    val child = binding.llCityContainer.getChildAt(i) as RadioButton
                    if (child.id != selectedId) {
                        child.isChecked = false
                    }
                }
                lastDepartmentRadioId = selectedId
            }
            3 -> {
                // 清除分组级别的其他选择
                for (i in 0 until binding.llDistrictContainer.childCount) {
                    val child = binding.llDistrictContainer.getChildAt(i) as RadioButton
                    if (child.id != selectedId) {
                        child.isChecked = false
                    }
                }
                lastGroupRadioId = selectedId
            }
        }
    }
    // 清除指定级别的选择
    private fun clearSelections(level: Int) {
        // Level 1 has no branch here, because a shop pick is only ever replaced, never cleared.
        when (level) {
            2 -> {
                // 清除部门级别的所有选择
                for (i in 0 until binding.llCityContainer.childCount) {
                    val child = binding.llCityContainer.getChildAt(i) as RadioButton
                    child.isChecked = false
                }
                selectedDepartment = null
            }
            3 -> {
                // 清除分组级别的所有选择
                for (i in 0 until binding.llDistrictContainer.childCount) {
                    val child = binding.llDistrictContainer.getChildAt(i) as RadioButton
                    child.isChecked = false
                }
                selectedGroup = null
            }
        }
    }
    // 显示部门数据
    private fun showDepartments(shop: ShopTree) {
        binding.llCityContainer.removeAllViews()
        // Both null and empty children hide the department column, so a shop without departments
        // can only be confirmed alone.
        val departments = shop.children

        if (!departments.isNullOrEmpty()) {
            binding.tvCityTitle.visibility = View.VISIBLE
            binding.llCityContainer.visibility = View.VISIBLE

            for ((index, department) in departments.withIndex()) {
                val radioButton = createRadioButton(department, index, 2)
                binding.llCityContainer.addView(radioButton)
            }
        } else {
            binding.tvCityTitle.visibility = View.GONE
            binding.llCityContainer.visibility = View.GONE
        }

        // 隐藏分组UI
        binding.tvDistrictTitle.visibility = View.GONE
        // Hidden on every shop change because its buttons belong to the old department; the next
        // department click rebuilds it through showGroups.
        binding.llDistrictContainer.visibility = View.GONE
    }
    // 显示分组数据
    private fun showGroups(department: ShopTree) {
        binding.llDistrictContainer.removeAllViews()
        val groups = department.children

        // A department without children leaves the group column hidden, and selectedGroup stays
        // null from the earlier clearSelections(3).
        if (!groups.isNullOrEmpty()) {
            binding.tvDistrictTitle.visibility = View.VISIBLE
            binding.llDistrictContainer.visibility = View.VISIBLE

            for ((index, group) in groups.withIndex()) {
                val radioButton = createRadioButton(group, index, 3)
                binding.llDistrictContainer.addView(radioButton)
            }
        } else {
            binding.tvDistrictTitle.visibility = View.GONE
            binding.llDistrictContainer.visibility = View.GONE
        }
    }
    // 更新选择结果显示
    private fun updateResultText() {
        // Levels not yet picked are left out, for example "已选择：A → B" when no group is chosen.
        val resultText = buildString {
            append("已选择：")
            selectedShop?.let { append(it.title) }
            selectedDepartment?.let { append(" → ${it.title}") }
            selectedGroup?.let { append(" → ${it.title}") }
        }
        binding.tvSelectionResult.text = resultText
    }

    // 设置监听器
    private fun setupListeners() {
        binding.btnConfirm.setOnClickListener {
            val shop = selectedShop
            if (shop == null) {
                Toast.makeText(this, "请至少选择一个门店", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val shopId = shop.id
            // Unlike the scan path, zeros go through here. Picking only a shop calls
            // bindStore(shopId, 0, 0, "").
            val userId = selectedDepartment?.id ?: 0
            val groupId = selectedGroup?.id ?: 0
            // The chosen department's id is passed in the userId slot, and the group's id in the
            // groupId slot.
            bindStore(
                shopId = shopId,
                userId = userId,
                groupId = groupId,
                tableName = ""
            )
        }
    }
    /**
     * The two request codes separate the permission callback from the scan result callback.
     */
    companion object {
        private const val TAG = "RegionSelectorActivity"
        private const val CAMERA_PERMISSION_REQUEST_CODE = 100
        private const val REQUEST_SCAN = 200
    }
}
